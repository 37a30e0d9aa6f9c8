/*
 * Builds a CheckAddressesUseCaseImpl for the CheckAddressesUseCase type, with its addressValidator
 * resolved from the given Koin scope by the parameter's type.
 */
package app.di

import app.addresses.CheckAddressesUseCase
import app.addresses.CheckAddressesUseCaseImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

internal object AdapterFactory: Function2<Scope, DefinitionParameters, CheckAddressesUseCase> {
    override fun invoke(
        p1: Scope,
        p2: DefinitionParameters
    ): CheckAddressesUseCase = CheckAddressesUseCaseImpl(
        addressValidator = p1.get(),
    )
}
