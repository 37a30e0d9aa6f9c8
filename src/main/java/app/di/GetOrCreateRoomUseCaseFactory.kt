package app.di

import app.location.AddressRepository
import app.neighbors.ContactRoomLoader
import app.neighbors.GetOrCreateRoomUseCase
import app.repository.ContactsRepository
import app.repository.RoomsRepository

/**
 * ContactRoomLoader takes the rooms, contacts and address repositories by position, is returned as
 * GetOrCreateRoomUseCase, and any cast may throw.
 */
object GetOrCreateRoomUseCaseFactory : Function2<bb.a_2, ya.a_2, GetOrCreateRoomUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): GetOrCreateRoomUseCase =
        ContactRoomLoader(
            scope.g(RoomsRepository::class, null, null) as RoomsRepository,
            scope.g(ContactsRepository::class, null, null) as ContactsRepository,
            scope.g(AddressRepository::class, null, null) as AddressRepository,
        )
}
