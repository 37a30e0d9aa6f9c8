/*
 * Builds IssuesInteractor from two positional scope lookups, each inferring its type from the
 * constructor parameter in that position.
 */
package app.di

import app.issues2.IssuesInteractor
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object QueryFactory: Function2<Scope, DefinitionParameters, IssuesInteractor> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): IssuesInteractor = IssuesInteractor(
        p1.get(),
        p1.get(),
    )
}
