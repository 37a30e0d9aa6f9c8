/*
 * Returns ReadRoomUseCaseImpl for ReadRoomUseCase, resolving chatRoomReader from the given scope
 * by type; without that definition, Koin throws during resolution.
 */
package app.di

import app.neighbors.ReadRoomUseCase
import app.neighbors.ReadRoomUseCaseImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object ReadRoomUseCaseFactory: Function2<Scope, DefinitionParameters, ReadRoomUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): ReadRoomUseCase = ReadRoomUseCaseImpl(
        chatRoomReader = p1.get(),
    )
}
