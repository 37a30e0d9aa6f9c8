package app.definition

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Options

/** The app's name for Koin's Module (app/di's modules fill one each). */
typealias ModuleBuilder = org.koin.core.module.Module

/** Shrunk name of Koin's Module. */
typealias a_2 = org.koin.core.module.Module

/** Shrunk BeanDefinition/Options members used by addDefinition: c = options, a = override. */
fun BeanDefinition<*>.c(): Options = options
fun Options.a(): Boolean = override
