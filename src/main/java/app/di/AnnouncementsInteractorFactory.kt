package app.di

import app.issues2.AnnouncementsInteractor
import app.remote.AnnouncementRepository
import model.ErrorHandler

/**
 * The repository comes before the handler, as the constructor expects, and either cast throws on
 * null or a wrong type.
 */
object AnnouncementsInteractorFactory : Function2<bb.a_2, ya.a_2, AnnouncementsInteractor> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): AnnouncementsInteractor =
        AnnouncementsInteractor(
            scope.g(AnnouncementRepository::class, null, null) as AnnouncementRepository,
            scope.g(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
