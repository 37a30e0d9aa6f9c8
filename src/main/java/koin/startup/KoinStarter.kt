/*
 * Starts Koin through the global context's locked startup, registering with the given context.
 */
package koin.startup

import koin.core.KoinApplication

fun startKoin(
    koinContext: KoinContext = KoinGlobalContext,
    appDeclaration: KoinAppDeclaration
): KoinApplication {
    return KoinGlobalContext.startKoin(koinContext, appDeclaration)
}
