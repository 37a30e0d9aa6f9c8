/*
 * Hands Koin a GetAddressByUnomUseCase backed by the scope's ProfileRepository.
 */
package app.di

import app.address.GetAddressByUnomUseCase
import profile.ProfileRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The cast throws unless g yields a non-null ProfileRepository.
 */
object GetAddressByUnomUseCaseFactory : Function2<Scope, DefinitionParameters, GetAddressByUnomUseCase> {
    /**
     * params is not read; the lookup uses no qualifier, so only the default ProfileRepository
     * binding is used.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetAddressByUnomUseCase =
        GetAddressByUnomUseCase(scope.get(ProfileRepository::class, null, null) as ProfileRepository)
}
