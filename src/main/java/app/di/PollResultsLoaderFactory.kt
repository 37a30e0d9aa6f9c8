package app.di

import app.polls.PollResultsLoader
import app.remote.PollsRepository

/**
 * PollResultsLoader needs only PollsRepository, and the cast throws on null or a mismatch.
 */
object PollResultsLoaderFactory : Function2<bb.a_2, ya.a_2, PollResultsLoader> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PollResultsLoader =
        PollResultsLoader(scope.g(PollsRepository::class, null, null) as PollsRepository)
}
