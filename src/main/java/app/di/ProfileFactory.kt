/*
 * Creates PollCreationViewModel from the PollCreationProvider and PollsUseCase definitions
 * registered in the scope; the factory ignores its DefinitionParameters argument, so no caller
 * values are needed.
 */
package app.di

import app.issues2.PollsUseCase
import personaldata.PollCreationViewModel
import app.upload2.PollCreationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileFactory : Function2<Scope, DefinitionParameters, PollCreationViewModel> {
    override fun invoke(scope: Scope, it: DefinitionParameters): PollCreationViewModel {
        return PollCreationViewModel(
            scope.get(PollCreationProvider::class, null, null),
            scope.get(PollsUseCase::class, null, null)
        )
    }
}
