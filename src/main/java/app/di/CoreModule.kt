/*
 * Declares PollCreationProvider in the given Koin module as an unqualified Kind.Single binding
 * with no secondary types, whose instance CoreModuleSingle creates.
 */
package app.di

import app.upload2.PollCreationProvider
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module

object CoreModule : ModuleProvider {
    override fun register(appModule: Module) {
        // Because the kind is Single, Koin keeps the provider this object returns and reuses it.
        val factory = CoreModuleSingle
        val options = appModule.e(false, false)
        // single definition in the module's root scope
        val definition = BeanDefinition(
            appModule.b(),
            PollCreationProvider::class,
            null,
            factory,
            Kind.Single,
            emptyList(),
            options,
        )
        xa.b_2.a(appModule.a(), definition)
    }
}
