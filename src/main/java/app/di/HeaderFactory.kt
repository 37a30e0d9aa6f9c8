package app.di

import poll.form.PollFormViewModel
import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider
import model.StringResolver
import app.download.AttachedFileVerifier

/**
 * Builds poll.form's PollFormViewModel. ScreenStateFactory builds the poll.form2 class with
 * identical dependencies and order.
 */
internal val ContractIntFactory: (bb.a_2, ya.a_2) -> PollFormViewModel = { scope, _ ->
    PollFormViewModel(
        scope.g(PollsUseCase::class, null, null),
        scope.g(PollCreationProvider::class, null, null),
        scope.g(StringResolver::class, null, null),
        scope.g(AttachedFileVerifier::class, null, null),
    )
}
