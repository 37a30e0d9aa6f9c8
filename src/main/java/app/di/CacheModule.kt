/*
 * Registers how ApplicationSettings is built: configure adds one Single BeanDefinition whose
 * lambda takes a Context, an EncryptionManager and a Gson from the resolving scope and passes them
 * to the constructor.
 */
package app.di

import android.content.Context
import app.beans.BeanDefinition
import app.beans.DefinitionKind
import app.crypto.EncryptionManager
import app.definition.ModuleBuilder
import app.definition.addDefinition
import app.parameters.ParametersHolder
import app.push.ApplicationSettings
import app.scope.Scope
import com.google.gson.Gson

object CacheModule : ModuleProvider {
    override fun configure(appModule: ModuleBuilder) {

        // The lambda ignores its parameters, so each build depends only on what the scope supplies
        // for those three types.
        appModule.definitions().addDefinition(BeanDefinition(
            qualifier = appModule.qualifier(),
            name = ApplicationSettings::class,
            scopeOptions = appModule.scopeOptions(secured = false, auth = false),
            definition = { scope: Scope, parameters: ParametersHolder ->
                ApplicationSettings(
                    scope.get(Context::class),
                    scope.get(EncryptionManager::class),
                    scope.get(Gson::class)
                )
            },
            kind = DefinitionKind.Single
        ))
    }
}
