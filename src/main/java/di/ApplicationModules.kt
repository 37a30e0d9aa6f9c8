package di

import app.di.AppModule
import app.di.AppModule2
import app.di.CacheModule
import app.di.ChatModule
import app.di.ContextModule
import app.di.CoreModule
import app.di.DatabaseModule
import app.di.ModuleDefinitions
import app.di.ModuleProvider
import app.di.NetworkModule
import app.di.PlatformModule
import app.di.ServicesModule
import app.di.ViewModelModule
import org.koin.core.module.Module

/**
 * The app's Koin modules, in the order App loads them.
 */
fun getApplicationModules(): List<Module> = listOf<ModuleProvider>(
    PlatformModule,
    ContextModule,
    DatabaseModule,
    CoreModule,
    ServicesModule,
    NetworkModule,
    CacheModule,
    ModuleDefinitions,
    AppModule2,
    AppModule,
    ChatModule,
    ViewModelModule,
).map { it.createModule() }
