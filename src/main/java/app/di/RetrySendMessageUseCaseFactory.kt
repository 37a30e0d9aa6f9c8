/*
 * Binds RetrySendMessageUseCase to a RetrySendMessageUseCaseImpl that takes the Android Context
 * and the NotificationRepository from the Koin scope.
 */
package app.di

import android.content.Context
import app.neighbors.RetrySendMessageUseCase
import app.neighbors.RetrySendMessageUseCaseImpl
import app.remote.NotificationRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RetrySendMessageUseCaseFactory : Function2<Scope, DefinitionParameters, RetrySendMessageUseCase> {
    /**
     * Context is resolved first, then NotificationRepository; if either cast fails, resolution
     * throws and no instance is made.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): RetrySendMessageUseCase =
        RetrySendMessageUseCaseImpl(
            scope.get(Context::class, null, null) as Context,
            scope.get(NotificationRepository::class, null, null) as NotificationRepository,
        )
}
