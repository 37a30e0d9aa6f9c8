package app.di

import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.ui.ossdocument.ClaimViewModel

internal object PollFactory : Function2<bb.a_2, ya.a_2, ClaimViewModel> {
    /**
     * Builds ossdocument.ClaimViewModel, not the claimdetail one. It takes only the id,
     * PollsUseCase and ProfileViewModel.
     */
    override fun invoke(scope: bb.a_2, pollId: ya.a_2): ClaimViewModel {
        val id: Long = pollId.a(0, Long::class)
        return ClaimViewModel(
            id,
            scope.g(PollsUseCase::class, null, null),
            scope.g(ProfileViewModel::class, null, null)
        )
    }
}
