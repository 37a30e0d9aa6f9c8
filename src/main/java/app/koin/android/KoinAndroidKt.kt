/*
 * Koin extensions for Android startup. androidContext registers the given Context as a single in
 * the root scope, also resolvable as Application when it is one. androidLogger replaces the
 * logger. Both return the receiver so calls can be chained. Calling androidLogger first sends the
 * info message from androidContext through AndroidLogger.
 */
package app.koin.android

import android.app.Application
import android.content.Context
import app.bean.BeanDefinition
import app.bean.DefinitionKind
import app.definition.ModuleBuilder
import app.definition.addDefinition
import app.dsl.bind
import app.dsl.createModule
import app.koin.core.KoinApplication
import app.logging.AndroidLogger
import app.logging2.LogLevel2
import app.parameter.ParametersHolder
import app.scope.Scope

fun KoinApplication.androidContext(androidContext: Context): KoinApplication {
    if (koin.logger.isLoggable(LogLevel2.INFO)) {
        koin.logger.info("[init] declare Android Context")
    }
    // Both branches build the same Context definition, and only the Application branch adds the
    // extra binding.
    val builder: ModuleBuilder.() -> Unit = if (androidContext is Application) {
        {
            val definition: Scope.(ParametersHolder) -> Context = { androidContext }
            val flags = makeFlags(false, false)
            val beanDefinition = BeanDefinition(rootScopeQualifier, Context::class, null, definition,
                    DefinitionKind.Single, emptyList(), flags)
            definitions.addDefinition(beanDefinition)
            // Also resolvable as Application
            beanDefinition.bind(Application::class)
        }
    } else {
        {
            val definition: Scope.(ParametersHolder) -> Context = { androidContext }
            val flags = makeFlags(false, false)
            val beanDefinition = BeanDefinition(rootScopeQualifier, Context::class, null, definition,
                    DefinitionKind.Single, emptyList(), flags)
            definitions.addDefinition(beanDefinition)
        }
    }
    // The definition takes effect only once it is wrapped in a module and loaded here.
    koin.loadModules(listOf(createModule(moduleDeclaration = builder)))
    return this
}

fun KoinApplication.androidLogger(level: LogLevel2): KoinApplication {
    koin.logger = AndroidLogger(level)
    return this
}
