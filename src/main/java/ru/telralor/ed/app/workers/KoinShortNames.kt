package ru.telralor.ed.app.workers

import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

// Shrunk Koin 2.2.3 calls this package makes, getKoin().c().i().g(..) =
// getKoin().scopeRegistry.rootScope.get(..): Koin.get looks up the root scope itself.
internal fun Koin.c(): Koin = this
internal fun Koin.i(): Koin = this
internal fun <T : Any> Koin.g(clazz: KClass<T>, qualifier: Qualifier?, parameters: (() -> DefinitionParameters)?): T =
    get(clazz, qualifier, parameters)
