package app.di

import app.issues2.ProfileInteractor as ProfileViewModel
import app.chat.db.MessageQueueDao
import app.remote.ProfileRemote
import model.ErrorHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The three arguments go in constructor order (profile API source, profile DAO, error handler),
 * and any cast may throw.
 */
object ProfileViewModelFactory : Function2<Scope, DefinitionParameters, ProfileViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ProfileViewModel =
        ProfileViewModel(
            scope.get(ProfileRemote::class, null, null) as ProfileRemote,
            scope.get(MessageQueueDao::class, null, null) as MessageQueueDao,
            scope.get(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
