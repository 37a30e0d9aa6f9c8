/*
 * Supplies AuthViewModel with the OAuthViewModel resolved from the Koin scope; it reads no
 * definition parameters, so any that are passed go unused.
 */
package app.di

import app.issues2.OAuthViewModel
import ui.auth.AuthViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthViewModelDefinition : Function2<Scope, DefinitionParameters, AuthViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AuthViewModel {
        return AuthViewModel(scope.get(OAuthViewModel::class, null, null))
    }
}
