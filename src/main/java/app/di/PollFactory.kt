/*
 * Creates the ClaimViewModel from app.ui.ossdocument for one poll: a Long id read at parameter
 * index 0 is passed first, followed by PollsUseCase and the aliased ProfileInteractor from the
 * scope.
 */
package app.di

import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.ui.ossdocument.ClaimViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PollFactory : Function2<Scope, DefinitionParameters, ClaimViewModel> {
    override fun invoke(scope: Scope, pollId: DefinitionParameters): ClaimViewModel {
        val id: Long = pollId.elementAt(0, Long::class)
        return ClaimViewModel(
            id,
            scope.get(PollsUseCase::class, null, null),
            scope.get(ProfileViewModel::class, null, null)
        )
    }
}
