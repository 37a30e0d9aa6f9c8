package app.di

import app.polls.PollsLoader
import app.remote.PollsRepository

/**
 * PollsLoader needs only PollsRepository, and the cast throws on null or a mismatch.
 */
object PollsLoaderFactory : Function2<bb.a_2, ya.a_2, PollsLoader> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PollsLoader =
        PollsLoader(scope.g(PollsRepository::class, null, null) as PollsRepository)
}
