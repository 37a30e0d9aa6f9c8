package app.di

import app.issues2.IssuesInteractor
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Both repository and authDataStore are resolved from p1 before IssuesInteractor is constructed.
 */
internal object QueryFactory: Function2<Scope, a_2, IssuesInteractor> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): IssuesInteractor = IssuesInteractor(
        p1.get(),
        p1.get(),
    )
}
