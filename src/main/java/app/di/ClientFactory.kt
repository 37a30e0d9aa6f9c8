package app.di

import app.rating.RatingRepository
import app.rating.RatingRepositoryImpl
import org.koin.core.scope.Scope
import ya.a_2
import newissue.ui.IssuesViewModel
import app.issues2.IssuesInteractor

/**
 * Binds RatingRepository to RatingRepositoryImpl, so apiService must already be defined in the
 * scope.
 */
internal object ClientFactory: Function2<Scope, a_2, RatingRepository> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): RatingRepository = RatingRepositoryImpl(
        apiService = p1.get(),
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
