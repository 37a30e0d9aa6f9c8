/*
 * Creates a PollDetailsLoader from the PollsRepository resolved in the Koin scope.
 */
package app.di

import app.polls.PollDetailsLoader
import app.remote.PollsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PollDetailsLoaderFactory : Function2<Scope, DefinitionParameters, PollDetailsLoader> {
    /**
     * The lookup is unqualified, params is unused, and the cast throws on a mismatched type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PollDetailsLoader =
        PollDetailsLoader(scope.get(PollsRepository::class, null, null) as PollsRepository)
}
