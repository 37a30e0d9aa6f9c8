/*
 * Builds the initiator package's PollCreationViewModel from just PollCreationProvider and
 * StringResolver, both resolved in the scope.
 */
package app.di

import initiator.PollCreationViewModel
import app.upload2.PollCreationProvider
import model.StringResolver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * params is named but never read, so any parameters passed are ignored.
 */
internal val SegmentFactory: (Scope, DefinitionParameters) -> PollCreationViewModel = { scope, params ->
    PollCreationViewModel(
        scope.get(PollCreationProvider::class, null, null),
        scope.get(StringResolver::class, null, null)
    )
}
