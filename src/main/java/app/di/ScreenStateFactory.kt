/*
 * Builds a poll.form2 PollFormViewModel from four scope dependencies and ignores definition
 * parameters.
 */
package app.di

import poll.form2.PollFormViewModel
import app.download.AttachedFileVerifier
import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider
import model.StringResolver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The arguments mirror the poll.form PollFormViewModel factory exactly, so the two definitions
 * differ only in the class they construct.
 */
internal val ScreenStateFactory: (Scope, DefinitionParameters) -> PollFormViewModel = { scope, _ ->
    PollFormViewModel(
        scope.get(PollsUseCase::class, null, null),
        scope.get(PollCreationProvider::class, null, null),
        scope.get(StringResolver::class, null, null),//StringResolver
        scope.get(AttachedFileVerifier::class, null, null),
    )
}
