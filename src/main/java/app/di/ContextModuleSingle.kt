/*
 * Creates a StringResolver from the Android Context found in the Koin scope; ContextModule uses it
 * as the factory of a singleton binding.
 */
package app.di

import android.content.Context
import model.StringResolver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContextModuleSingle : Function2<Scope, DefinitionParameters, StringResolver> {
    override fun invoke(scope: Scope, params: DefinitionParameters): StringResolver =
        StringResolver(scope.get(Context::class, null, null) as Context)
}
