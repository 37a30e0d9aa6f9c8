/*
 * Builds a poll.form PollFormViewModel from four scope dependencies and ignores definition
 * parameters. ScreenStateFactory builds the same-named poll.form2 class with the same arguments.
 */
package app.di

import poll.form.PollFormViewModel
import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider
import model.StringResolver
import app.download.AttachedFileVerifier
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Only registered bindings are used here, so every one of the four types must be resolvable in the
 * scope.
 */
internal val ContractIntFactory: (Scope, DefinitionParameters) -> PollFormViewModel = { scope, _ ->
    PollFormViewModel(
        scope.get(PollsUseCase::class, null, null),
        scope.get(PollCreationProvider::class, null, null),
        scope.get(StringResolver::class, null, null),
        scope.get(AttachedFileVerifier::class, null, null),
    )
}
