/*
 * Builds an OwnerMessageViewModel only from scope dependencies. The definition parameters are
 * ignored, so callers need not pass any.
 */
package app.di

import android.content.Context
import ownermessage.OwnerMessageViewModel
import app.download.PollUploader
import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each scope.get passes a null qualifier and null parameters, so it resolves the default binding
 * for that type with nothing forwarded.
 */
internal val ScheduleFactory: (Scope, DefinitionParameters) -> OwnerMessageViewModel = { scope, _ ->
    OwnerMessageViewModel(
        scope.get(PollCreationProvider::class, null, null),
        scope.get(PollsUseCase::class, null, null),
        scope.get(PollUploader::class, null, null),
        scope.get(Context::class, null, null),
    )
}
