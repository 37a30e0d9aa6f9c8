/*
 * Builds an AnnouncementsInteractor from the scope's AnnouncementRepository and ErrorHandler,
 * passed in constructor order.
 */
package app.di

import app.issues2.AnnouncementsInteractor
import app.remote.AnnouncementRepository
import model.ErrorHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AnnouncementsInteractorFactory : Function2<Scope, DefinitionParameters, AnnouncementsInteractor> {
    /**
     * params goes unused; each lookup is unqualified, and a cast throws if the scope returns
     * another type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): AnnouncementsInteractor =
        AnnouncementsInteractor(
            scope.get(AnnouncementRepository::class, null, null) as AnnouncementRepository,
            scope.get(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
