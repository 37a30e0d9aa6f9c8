package app.di

import app.address.GetAddressByUnomUseCase
import profile.ProfileRepository

/**
 * The cast throws unless g yields a non-null ProfileRepository.
 */
object GetAddressByUnomUseCaseFactory : Function2<bb.a_2, ya.a_2, GetAddressByUnomUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): GetAddressByUnomUseCase =
        GetAddressByUnomUseCase(scope.g(ProfileRepository::class, null, null) as ProfileRepository)
}
