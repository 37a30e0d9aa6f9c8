package app.di

import app.issues2.PollsUseCase
import model.StringResolver
import ralvobex.RalvoBexViewModel
import app.upload2.PollCreationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SettingsFactory : Function2<Scope, DefinitionParameters, RalvoBexViewModel> {
    override fun invoke(scope: Scope, it: DefinitionParameters): RalvoBexViewModel {
        // The second argument of invoke is unused.
        return RalvoBexViewModel(
            scope.g(PollCreationProvider::class, null, null),
            scope.g(PollsUseCase::class, null, null),
            scope.g(StringResolver::class, null, null),
        )
    }

}
