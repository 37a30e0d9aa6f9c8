package app.di

import usecases.ApiIssues
import app.neighbors.PendingSyncAdapter
import app.remote.NotificationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * PendingSyncAdapter is handed out typed as ApiIssues, so callers see only that type.
 */
object PendingSyncFactory : Function2<Scope, DefinitionParameters, ApiIssues> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ApiIssues =
        PendingSyncAdapter(scope.get(NotificationRepository::class, null, null) as NotificationRepository)
}
