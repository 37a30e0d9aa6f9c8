package app.di

import org.koin.core.module.Module

/**
 * One of the app's Koin modules. Each object in this package fills a [Module] through the one
 * method it overrides; the others do nothing.
 */
interface ModuleProvider {
    fun registerModule(appModule: Module) {}
    fun configure(appModule: Module) {}
    fun registerDefinitions(appModule: Module) {}
    fun register(appModule: Module) {}
    fun defineModule(appModule: Module) {}
    fun registerModules(appModule: Module) {}
    fun defineComponents(appModule: Module) {}

    /** The module this provider fills. */
    fun createModule(): Module = Module(false, false).also {
        registerModule(it)
        configure(it)
        registerDefinitions(it)
        register(it)
        defineModule(it)
        registerModules(it)
        defineComponents(it)
    }
}
