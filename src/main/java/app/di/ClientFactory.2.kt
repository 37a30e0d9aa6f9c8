package app.di

import newissue.ui.IssuesViewModel
import app.issues2.IssuesInteractor

/**
 * Builds newissue.ui's IssuesViewModel. issues.check has another class with this name.
 */
internal val HeaderIntFactory: (bb.a_2, ya.a_2) -> IssuesViewModel = { scope, _ ->
    IssuesViewModel(
        scope.g(IssuesInteractor::class, null, null),
    )
}
