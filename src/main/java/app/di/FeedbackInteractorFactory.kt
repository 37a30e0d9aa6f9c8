package app.di

import app.issues2.FeedbackInteractor
import app.remote.FeedbackRemote
import model.ErrorHandler

/**
 * The repository and handler are passed by position, and a cast throws on null or a wrong type.
 */
object FeedbackInteractorFactory : Function2<bb.a_2, ya.a_2, FeedbackInteractor> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): FeedbackInteractor =
        FeedbackInteractor(
            scope.g(FeedbackRemote::class, null, null) as FeedbackRemote,
            scope.g(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
