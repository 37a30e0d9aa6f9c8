package di

import app.di.ContextModule
import app.di.CoreModule
import app.di.DatabaseModule
import app.di.ModuleProvider
import app.di.PlatformModule
import app.di.ServicesModule
import org.koin.core.module.Module

/**
 * The app's Koin modules, in the order App loads them. Still waiting for their classes to build,
 * and joining this list as they do: NetworkModule, CacheModule (needs NetworkModule's Gson),
 * ModuleDefinitions, AppModule2, AppModule, ChatModule and ViewModelModule.
 */
fun getApplicationModules(): List<Module> = listOf<ModuleProvider>(
    PlatformModule,
    ContextModule,
    DatabaseModule,
    CoreModule,
    ServicesModule,
).map { it.createModule() }
