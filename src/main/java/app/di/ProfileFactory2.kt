/*
 * Builds a poll.preview PollCreationViewModel from five scope dependencies and no definition
 * parameters. The first four match ScheduleFactory's arguments, in the same order, and
 * GetUserInfoUseCase is added.
 */
package app.di

import android.content.Context
import poll.preview.PollCreationViewModel
import app.download.PollUploader
import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider
import userinfo.GetUserInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Context is resolved like any other binding, so one must be registered in the scope.
 */
internal val PropertiesFactory: (Scope, DefinitionParameters) -> PollCreationViewModel = { scope, _ ->
    PollCreationViewModel(
        scope.get(PollCreationProvider::class, null, null),
        scope.get(PollsUseCase::class, null, null),
        scope.get(PollUploader::class, null, null),
        scope.get(Context::class, null, null),
        scope.get(GetUserInfoUseCase::class, null, null),
    )
}
