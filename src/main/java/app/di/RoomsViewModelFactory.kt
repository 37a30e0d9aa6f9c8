/*
 * Assembles RoomsViewModel purely from nine scope-resolved dependencies, passed positionally in
 * the constructor's order, from ProfileAddressFlowUseCase through CheckAddressesUseCase. Caller
 * parameters are never read, and each get passes null for both qualifier and parameters, so every
 * one of the nine types needs a default unqualified definition in the scope.
 */
package app.di

import address3.ProfileAddressFlowUseCase
import app.addresses.CheckAddressesUseCase
import app.issues2.BlacklistController
import app.neighbors.ApiServices
import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.ReadRoomUseCase
import app.neighbors.RoomsLoaderSource
import ru.telralor.ed.app.ui.chat.rooms.RoomsViewModel
import userinfo.GetUserInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RoomsViewModelFactory : Function2<Scope, DefinitionParameters, RoomsViewModel> {
    override fun invoke(scope: Scope, it: DefinitionParameters): RoomsViewModel {
        return RoomsViewModel(
            scope.get(ProfileAddressFlowUseCase::class, null, null),
            scope.get(GetConnectionStatusUseCase::class, null, null),
            scope.get(RoomsLoaderSource::class, null, null),
            scope.get(GetChatsEventsUseCase::class, null, null),
            scope.get(ReadRoomUseCase::class, null, null),
            scope.get(ApiServices::class, null, null),
            scope.get(BlacklistController::class, null, null),
            scope.get(GetUserInfoUseCase::class, null, null),
            scope.get(CheckAddressesUseCase::class, null, null)
        )
    }
}
