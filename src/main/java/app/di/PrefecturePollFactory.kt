package app.di

import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.download.FileOpener
import app.poll.PollViewModel
import app.polls.PollDetailsLoader

/**
 * Stateless singleton; each invoke builds a new PollViewModel.
 */
internal object PrefecturePollFactory : Function2<bb.a_2, ya.a_2, PollViewModel> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PollViewModel {
        // pollId comes from index 0 and prefecturePoll from index 1, so callers must pass the id
        // first.
        val pollId: Long = params.a(0, Long::class)
        val prefecturePoll: Boolean = params.a(1, Boolean::class)
        // Arguments are positional, so their order must follow the PollViewModel constructor.
        return PollViewModel(
            pollId,
            prefecturePoll,
            scope.g(PollsUseCase::class, null, null),
            scope.g(PollDetailsLoader::class, null, null),
            scope.g(ProfileViewModel::class, null, null),
            scope.g(FileOpener::class, null, null)
        )
    }
}
