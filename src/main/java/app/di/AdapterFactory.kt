package app.di

import app.addresses.CheckAddressesUseCase
import app.addresses.CheckAddressesUseCaseImpl
import org.koin.core.scope.Scope
import ya.a_2

/**
 * Requests for CheckAddressesUseCase get CheckAddressesUseCaseImpl, so addressValidator must be
 * resolvable in p1.
 */
internal object AdapterFactory: Function2<Scope, a_2, CheckAddressesUseCase> {
    override fun invoke(
        p1: Scope,
        p2: a_2
    ): CheckAddressesUseCase = CheckAddressesUseCaseImpl(
        addressValidator = p1.get(),
    )
}
