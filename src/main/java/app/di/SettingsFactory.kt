package app.di

import app.issues2.PollsUseCase
import model.StringResolver
import ralvobex.RalvoBexViewModel
import app.upload2.PollCreationProvider

internal object SettingsFactory : Function2<bb.a_2, ya.a_2, RalvoBexViewModel> {
    override fun invoke(scope: bb.a_2, it: ya.a_2): RalvoBexViewModel {
        // The second argument of invoke is unused.
        return RalvoBexViewModel(
            scope.g(PollCreationProvider::class, null, null),
            scope.g(PollsUseCase::class, null, null),
            scope.g(StringResolver::class, null, null),
        )
    }

}
