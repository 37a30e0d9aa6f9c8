/*
 * Creates the claimdetail ClaimViewModel, a different class from the one PollFactory builds, from
 * a Long poll id at parameter index 0 plus PollsUseCase, the aliased ProfileInteractor and
 * FileOpener resolved from the scope.
 */
package app.di

import claimdetail.ClaimViewModel
import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.download.FileOpener
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PollResultFactory : Function2<Scope, DefinitionParameters, ClaimViewModel> {
    override fun invoke(scope: Scope, pollId: DefinitionParameters): ClaimViewModel {
        val id: Long = pollId.elementAt(0, Long::class)
        return ClaimViewModel(
            id,
            scope.get(PollsUseCase::class, null, null),
            scope.get(ProfileViewModel::class, null, null),
            scope.get(FileOpener::class, null, null)
        )
    }
}
