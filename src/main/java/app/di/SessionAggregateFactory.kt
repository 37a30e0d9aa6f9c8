/*
 * Assembles OAuthViewModel from four named arguments, each resolved from the scope by its
 * parameter type, so all four dependencies must be defined before this runs.
 */
package app.di

import app.issues2.OAuthViewModel
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object SessionAggregateFactory: Function2<Scope, DefinitionParameters, OAuthViewModel> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): OAuthViewModel = OAuthViewModel(
        observeAuthDataUseCase = p1.get(),
        logoutUseCase = p1.get(),
        issuesRepository = p1.get(),
        userDataStore = p1.get(),
    )
}
