/*
 * Holds two Koin definition functions: one builds RatingRemote, the other an IssuesViewModel whose
 * IssuesInteractor is fetched explicitly by class from the scope.
 */
package app.di

import app.remote.RatingRemote
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import newissue.ui.IssuesViewModel
import app.issues2.IssuesInteractor

/**
 * Builds RatingRemote, so its ErrorRateApi must already be defined in the scope.
 */
internal object ClientFactory: Function2<Scope, DefinitionParameters, RatingRemote> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): RatingRemote = RatingRemote(
        apiRating = p1.get(),
    )
}

/**
 * Needs an unqualified IssuesInteractor definition in the scope; the definition parameters are
 * discarded by the underscore.
 */
internal val HeaderIntFactory: (Scope, DefinitionParameters) -> IssuesViewModel = { scope, _ ->
    IssuesViewModel(
        scope.get(IssuesInteractor::class, null, null),
    )
}
