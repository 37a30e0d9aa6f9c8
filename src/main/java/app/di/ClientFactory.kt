package app.di

import app.remote.RatingRemote
import org.koin.core.scope.Scope
import ya.a_2
import newissue.ui.IssuesViewModel
import app.issues2.IssuesInteractor

/**
 * Builds RatingRemote, so its ErrorRateApi must already be defined in the scope.
 */
internal object ClientFactory: Function2<Scope, a_2, RatingRemote> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): RatingRemote = RatingRemote(
        apiRating = p1.get(),
    )
}

/**
 * Builds newissue.ui's IssuesViewModel. issues.check has another class with this name.
 */
internal val HeaderIntFactory: (bb.a_2, ya.a_2) -> IssuesViewModel = { scope, _ ->
    IssuesViewModel(
        scope.g(IssuesInteractor::class, null, null),
    )
}
