package di

import app.di.ContextModule
import app.di.DatabaseModule
import app.di.ModuleProvider
import app.di.PlatformModule
import org.koin.core.module.Module

/**
 * The app's Koin modules, in the order App loads them. Still waiting for their classes to build,
 * and joining this list as they do: NetworkModule, CacheModule (needs NetworkModule's Gson),
 * CoreModule, ServicesModule, ModuleDefinitions, AppModule2, AppModule, ChatModule
 * and ViewModelModule.
 */
fun getApplicationModules(): List<Module> = listOf<ModuleProvider>(
    PlatformModule,
    ContextModule,
    DatabaseModule,
).map { it.createModule() }
