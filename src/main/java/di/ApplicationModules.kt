package di

import app.di.ContextModule
import app.di.ModuleProvider
import org.koin.core.module.Module

/** The app's Koin modules, in the order App loads them. */
fun getApplicationModules(): List<Module> = listOf<ModuleProvider>(
    ContextModule,
).map { it.createModule() }
