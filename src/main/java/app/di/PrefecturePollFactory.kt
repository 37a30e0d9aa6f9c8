/*
 * Builds PollViewModel from two positional caller values, a Long poll id at index 0 and a Boolean
 * flag at index 1, then adds PollsUseCase, PollDetailsLoader, the aliased ProfileInteractor and
 * FileOpener from the Koin scope.
 */
package app.di

import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.download.FileOpener
import app.poll.PollViewModel
import app.polls.PollDetailsLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PrefecturePollFactory : Function2<Scope, DefinitionParameters, PollViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PollViewModel {
        val pollId: Long = params.elementAt(0, Long::class)
        // The flag is read by position, so callers must keep the id-then-flag order when passing
        // parameters.
        val prefecturePoll: Boolean = params.elementAt(1, Boolean::class)
        return PollViewModel(
            pollId,
            prefecturePoll,
            scope.get(PollsUseCase::class, null, null),
            scope.get(PollDetailsLoader::class, null, null),
            scope.get(ProfileViewModel::class, null, null),
            scope.get(FileOpener::class, null, null)
        )
    }
}
