package viewmodel

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Properties

/** The name setIsViewModel reads a definition's Koin properties under. */
internal fun BeanDefinition<*>.options(): Properties = properties
