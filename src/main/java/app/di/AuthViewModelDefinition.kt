package app.di

import app.issues2.OAuthViewModel
import ui.auth.AuthViewModel

object AuthViewModelDefinition : Function2<bb.a_2, ya.a_2, AuthViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): AuthViewModel {
        // Takes no caller-supplied values; the only dependency, OAuthViewModel, comes from scope.
        return AuthViewModel(scope.g(OAuthViewModel::class, null, null))
    }
}
