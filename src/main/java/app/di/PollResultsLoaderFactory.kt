/*
 * Creates a PollResultsLoader over the scope's PollsRepository; params is ignored.
 */
package app.di

import app.polls.PollResultsLoader
import app.remote.PollsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PollResultsLoaderFactory : Function2<Scope, DefinitionParameters, PollResultsLoader> {
    /**
     * A cast failure throws while Koin resolves PollResultsLoader.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PollResultsLoader =
        PollResultsLoader(scope.get(PollsRepository::class, null, null) as PollsRepository)
}
