package app.di

import app.issues2.PollsUseCase
import personaldata.PollCreationViewModel
import app.upload2.PollCreationProvider

internal object ProfileFactory : Function2<bb.a_2, ya.a_2, PollCreationViewModel> {
    override fun invoke(scope: bb.a_2, it: ya.a_2): PollCreationViewModel {
        // Needs the same two providers as SettingsFactory, without StringResolver. The second
        // argument is unused.
        return PollCreationViewModel(
            scope.g(PollCreationProvider::class, null, null),
            scope.g(PollsUseCase::class, null, null)
        )
    }
}
