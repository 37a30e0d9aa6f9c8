/*
 * Keeps one process-wide component holder and runs Koin startup under a lock on this object.
 * Startup creates the application, registers it with the given context, applies the declaration
 * and then finishes setup. A second start throws, and reading the holder before any start fails.
 */
package koin.startup

import exception.AuthException
import koin.core.ComponentHolder
import koin.core.KoinApplication

object KoinGlobalContext : KoinContext {

    private var application: ComponentHolder? = null

    override fun start(koinApplication: KoinApplication) {
        // The holder can be set only once.
        if (application != null) throw AuthException("A Koin Application has already been started")
        else application = koinApplication.componentHolder
    }

    override fun getApplication(): ComponentHolder =
        checkNotNull(application) { "KoinApplication has not been started" }

    fun startKoin(koinContext: KoinContext, appDeclaration: KoinAppDeclaration): KoinApplication {
        // Synchronize the startup of Koin
        synchronized(this) {
            val koinApplication = KoinApplication.create()
            // Push Koin instance into KoinContext
            koinContext.start(koinApplication)
            // Apply the app declaration
            koinApplication.appDeclaration()
            koinApplication.finishSetup()
            return koinApplication
        }
    }

}
