package app.di

import app.neighbors.PendingSync
import app.neighbors.PendingSyncAdapter
import app.remote.NotificationRepository

/**
 * PendingSyncAdapter is handed out typed as PendingSync, so callers see only that type.
 */
object PendingSyncFactory : Function2<bb.a_2, ya.a_2, PendingSync> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PendingSync =
        PendingSyncAdapter(scope.g(NotificationRepository::class, null, null) as NotificationRepository)
}
