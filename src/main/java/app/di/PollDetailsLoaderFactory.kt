package app.di

import app.polls.PollDetailsLoader
import app.remote.PollsRepository

/**
 * The cast throws unless g returns a non-null PollsRepository.
 */
object PollDetailsLoaderFactory : Function2<bb.a_2, ya.a_2, PollDetailsLoader> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PollDetailsLoader =
        PollDetailsLoader(scope.g(PollsRepository::class, null, null) as PollsRepository)
}
