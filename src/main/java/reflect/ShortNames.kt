package reflect

import kotlin.reflect.KClass

/** Shrunk name of getFullName (Koin's KClassExt), as the definitions call it. */
fun a(clazz: KClass<out Any>): String = clazz.getFullName()
