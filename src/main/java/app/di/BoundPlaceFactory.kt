/*
 * Builds an IssueCategoryViewModel from two positional Int parameters, objectId at index 0 and
 * userPlaceId at index 1, plus the scope's IssuesInteractor.
 */
package app.di

import app.issues.category.IssueCategoryViewModel
import app.issues2.IssuesInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Both IDs are Int, so passing them in the wrong order still compiles but swaps the IDs.
 */
internal val SetFactory: (Scope, DefinitionParameters) -> IssueCategoryViewModel = { scope, params ->
    val objectId: Int = params.elementAt(0, Int::class)
    val userPlaceId: Int = params.elementAt(1, Int::class)
    IssueCategoryViewModel(
        objectId,
        userPlaceId,
        scope.get(IssuesInteractor::class, null, null),
    )
}
