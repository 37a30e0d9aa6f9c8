package app.dsl

import org.koin.core.definition.BeanDefinition
import kotlin.reflect.KClass

/** Shrunk BeanDefinition members bind uses: h = secondaryTypes, i = its setter. */
fun BeanDefinition<*>.h(): List<KClass<*>> = secondaryTypes
fun BeanDefinition<*>.i(types: List<KClass<*>>) { secondaryTypes = types }
