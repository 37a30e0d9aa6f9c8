/*
 * Creates a PollsLoader over the PollsRepository that the Koin scope provides.
 */
package app.di

import app.polls.PollsLoader
import app.remote.PollsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PollsLoaderFactory : Function2<Scope, DefinitionParameters, PollsLoader> {
    /**
     * The lookup is unqualified, and the cast throws on a mismatched type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PollsLoader =
        PollsLoader(scope.get(PollsRepository::class, null, null) as PollsRepository)
}
