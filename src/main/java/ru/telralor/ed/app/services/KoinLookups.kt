package ru.telralor.ed.app.services

import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

// Koin 2.2.3 calls under the names this package uses, koin.registry().rootScope().resolve(..) =
// koin.scopeRegistry.rootScope.get(..): Koin.get looks up the root scope itself.
internal fun Koin.registry(): Koin = this
internal fun Koin.rootScope(): Koin = this
internal fun <T : Any> Koin.resolve(clazz: KClass<T>, qualifier: Qualifier?, parameters: (() -> DefinitionParameters)?): T =
    get(clazz, qualifier, parameters)
