/*
 * Creates RalvoBexViewModel from PollCreationProvider, PollsUseCase and StringResolver resolved
 * from the Koin scope, passed positionally in that order; the same provider and use case pair also
 * backs the PollCreationViewModel factory.
 */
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
            scope.get(PollCreationProvider::class, null, null),
            scope.get(PollsUseCase::class, null, null),
            scope.get(StringResolver::class, null, null),
        )
    }

}
