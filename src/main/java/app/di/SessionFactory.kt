package app.di

import initiator.PollCreationViewModel
import app.upload2.PollCreationProvider
import model.StringResolver

/**
 * Builds initiator's PollCreationViewModel, not poll.preview's. It reads no parameters.
 */
internal val SegmentFactory: (bb.a_2, ya.a_2) -> PollCreationViewModel = { scope, params ->
    PollCreationViewModel(
        scope.g(PollCreationProvider::class, null, null),
        scope.g(StringResolver::class, null, null)
    )
}
