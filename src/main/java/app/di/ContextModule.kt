/*
 * Declares StringResolver in the given Koin module as an unqualified Kind.Single binding with no
 * secondary types, whose instance ContextModuleSingle creates.
 */
package app.di

import model.StringResolver
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module

object ContextModule : ModuleProvider {
    override fun register(appModule: Module) {
        // Koin calls this object with the resolving scope to create the one StringResolver
        // instance.
        val factory = ContextModuleSingle
        val options = appModule.e(false, false)
        // single definition in the module's root scope
        val definition = BeanDefinition(
            appModule.b(),
            StringResolver::class,
            null,
            factory,
            Kind.Single,
            emptyList(),
            options,
        )
        xa.b_2.a(appModule.a(), definition)
    }
}
