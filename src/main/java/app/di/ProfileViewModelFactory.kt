package app.di

import app.issues2.ProfileInteractor as ProfileViewModel
import profile.ProfileRepository
import app.storage.UserStorage
import model.ErrorHandler

/**
 * The three arguments go in constructor order (profile repository, user storage, error handler),
 * and any cast may throw.
 */
object ProfileViewModelFactory : Function2<bb.a_2, ya.a_2, ProfileViewModel> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): ProfileViewModel =
        ProfileViewModel(
            scope.g(ProfileRepository::class, null, null) as ProfileRepository,
            scope.g(UserStorage::class, null, null) as UserStorage,
            scope.g(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
