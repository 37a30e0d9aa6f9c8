package app.di

import app.neighbors.ContactRoomLoader
import app.neighbors.GetOrCreateRoomUseCase
import app.remote.ChatRepository
import app.remote.NeighborsRemote
import profile.ProfileRepository

/**
 * ContactRoomLoader takes the neighbours API source, the chat repository and the profile store by
 * position, is returned as GetOrCreateRoomUseCase, and any cast may throw.
 */
object GetOrCreateRoomUseCaseFactory : Function2<bb.a_2, ya.a_2, GetOrCreateRoomUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): GetOrCreateRoomUseCase =
        ContactRoomLoader(
            scope.g(NeighborsRemote::class, null, null) as NeighborsRemote,
            scope.g(ChatRepository::class, null, null) as ChatRepository,
            scope.g(ProfileRepository::class, null, null) as ProfileRepository,
        )
}
