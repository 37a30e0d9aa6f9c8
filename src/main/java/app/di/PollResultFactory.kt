package app.di

import claimdetail.ClaimViewModel
import app.issues2.PollsUseCase
import app.issues2.ProfileInteractor as ProfileViewModel
import app.download.FileOpener

internal object PollResultFactory : Function2<bb.a_2, ya.a_2, ClaimViewModel> {
    /**
     * Builds claimdetail.ClaimViewModel, a different class from the ossdocument one in
     * PollFactory. This one also receives a FileOpener.
     */
    override fun invoke(scope: bb.a_2, pollId: ya.a_2): ClaimViewModel {
        val id: Long = pollId.a(0, Long::class)
        return ClaimViewModel(
            id,
            scope.g(PollsUseCase::class, null, null),
            scope.g(ProfileViewModel::class, null, null),
            scope.g(FileOpener::class, null, null)
        )
    }
}
