package app.di

import app.neighbors.ContactRoomLoader
import app.neighbors.GetOrCreateRoomUseCase
import app.remote.ChatRepository
import app.remote.NeighborsRemote
import profile.ProfileRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ContactRoomLoader takes the neighbours API source, the chat repository and the profile store by
 * position, is returned as GetOrCreateRoomUseCase, and any cast may throw.
 */
object GetOrCreateRoomUseCaseFactory : Function2<Scope, DefinitionParameters, GetOrCreateRoomUseCase> {
    override fun invoke(scope: Scope, params: DefinitionParameters): GetOrCreateRoomUseCase =
        ContactRoomLoader(
            scope.get(NeighborsRemote::class, null, null) as NeighborsRemote,
            scope.get(ChatRepository::class, null, null) as ChatRepository,
            scope.get(ProfileRepository::class, null, null) as ProfileRepository,
        )
}
