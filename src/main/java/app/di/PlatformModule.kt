/*
 * Registers an EncryptionManager singleton whose constructor argument is resolved from the scope
 * by get().
 */
package app.di

import app.crypto.EncryptionManager
import app.definition.ModuleBuilder

/**
 * Platform singletons requiring Android Context.
 */
object PlatformModule : ModuleProvider {
    override fun registerDefinitions(appModule: ModuleBuilder) {
        with(appModule) {
            single<EncryptionManager> { EncryptionManager(get()) }
        }
    }
}
