@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.di

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier

// Shrunk (and renamed) Koin 2.2.3 members the modules and definitions of this package call.

/** Module: a = definitions, b = rootScope, e = makeOptions. */
fun Module.a(): HashSet<BeanDefinition<*>> = definitions
fun Module.b(): Qualifier = rootScope
fun Module.e(override: Boolean, createdAtStart: Boolean = false): Options = makeOptions(override, createdAtStart)

fun Module.definitions(): HashSet<BeanDefinition<*>> = definitions
fun Module.rootScope(): Qualifier = rootScope
fun Module.qualifier(): Qualifier = rootScope
fun Module.scopeOptions(secured: Boolean, auth: Boolean = false): Options = makeOptions(secured, auth)
val Module.rootScopeQualifier: Qualifier get() = rootScope
