/*
 * Builds a FeedbackInteractor from the FeedbackRemote and ErrorHandler resolved in the Koin scope,
 * passed in constructor order.
 */
package app.di

import app.issues2.FeedbackInteractor
import app.remote.FeedbackRemote
import model.ErrorHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FeedbackInteractorFactory : Function2<Scope, DefinitionParameters, FeedbackInteractor> {
    /**
     * Both lookups are unqualified; a failed cast throws before the interactor exists.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): FeedbackInteractor =
        FeedbackInteractor(
            scope.get(FeedbackRemote::class, null, null) as FeedbackRemote,
            scope.get(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
