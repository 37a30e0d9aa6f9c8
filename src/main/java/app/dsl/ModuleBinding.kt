/*
 * Adds a class to the list read through h, writes the result back through i, and returns the same
 * definition so calls can be chained.
 */
package app.dsl

import kotlin.collections.plus
import kotlin.reflect.KClass
import org.koin.core.definition.BeanDefinition

fun <T: Any> BeanDefinition<T>.bind(clazz: KClass<*>): BeanDefinition<T> =
    this.also {
        it.i(this.h() + clazz)
    }
