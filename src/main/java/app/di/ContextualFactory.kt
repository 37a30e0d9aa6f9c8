package app.di

import android.content.Context
import ownermessage.OwnerMessageViewModel
import app.download.PollUploader
import app.issues2.PollsUseCase
import app.upload2.PollCreationProvider

/**
 * The first four dependencies match PropertiesFactory's in the same order; only GetUserInfoUseCase
 * is left out.
 */
internal val ScheduleFactory: (bb.a_2, ya.a_2) -> OwnerMessageViewModel = { scope, _ ->
    OwnerMessageViewModel(
        scope.g(PollCreationProvider::class, null, null),
        scope.g(PollsUseCase::class, null, null),
        scope.g(PollUploader::class, null, null),
        scope.g(Context::class, null, null),
    )
}
