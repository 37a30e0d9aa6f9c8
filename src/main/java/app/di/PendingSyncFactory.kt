package app.di

import usecases.ApiIssues
import app.neighbors.PendingSyncAdapter
import app.remote.NotificationRepository

/**
 * PendingSyncAdapter is handed out typed as ApiIssues, so callers see only that type.
 */
object PendingSyncFactory : Function2<bb.a_2, ya.a_2, ApiIssues> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): ApiIssues =
        PendingSyncAdapter(scope.g(NotificationRepository::class, null, null) as NotificationRepository)
}
