package app.dsl

import kotlin.collections.plus
import kotlin.reflect.KClass
import ta.a_2

fun <T: Any> a_2<T>.bind(clazz: KClass<*>): a_2<T> =
    this.also {
        // Appends clazz to what h() already holds, so earlier bindings are kept; returns the same
        // receiver for chaining.
        it.i(this.h() + clazz)
    }
