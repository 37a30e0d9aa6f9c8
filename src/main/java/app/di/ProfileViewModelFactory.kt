package app.di

import app.issues2.ProfileInteractor as ProfileViewModel
import app.chat.db.MessageQueueDao
import app.remote.ProfileRemote
import model.ErrorHandler

/**
 * The three arguments go in constructor order (profile API source, profile DAO, error handler),
 * and any cast may throw.
 */
object ProfileViewModelFactory : Function2<bb.a_2, ya.a_2, ProfileViewModel> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): ProfileViewModel =
        ProfileViewModel(
            scope.g(ProfileRemote::class, null, null) as ProfileRemote,
            scope.g(MessageQueueDao::class, null, null) as MessageQueueDao,
            scope.g(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
