package app.di

import app.issues2.PollsUseCase
import model.StringResolver
import app.pollsadmin.AdminAcceptanceViewModel
import app.upload2.PollCreationProvider

internal object SettingsFactory : Function2<bb.a_2, ya.a_2, AdminAcceptanceViewModel> {
    override fun invoke(scope: bb.a_2, it: ya.a_2): AdminAcceptanceViewModel {
        // Named arguments let AdminAcceptanceViewModel's parameter order change freely. The second
        // argument of invoke is unused.
        return AdminAcceptanceViewModel(
            pollCreationProvider = scope.g(PollCreationProvider::class, null, null),
            pollsUseCase = scope.g(PollsUseCase::class, null, null),
            stringResolver = scope.g(StringResolver::class, null, null),
        )
    }

}
