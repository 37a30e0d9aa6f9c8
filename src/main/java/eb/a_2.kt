package eb

import org.koin.ext.getFullName
import kotlin.reflect.KClass

/** Shrunk name of Koin's KClassExtKt: a = getFullName. */
object a_2 {
    fun a(clazz: KClass<*>): String = clazz.getFullName()
}
