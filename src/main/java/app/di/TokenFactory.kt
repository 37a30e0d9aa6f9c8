/*
 * Builds an AddressesViewModel whose only dependency is the scope's ProfileAddressFlowUseCase.
 * Definition parameters are ignored.
 */
package app.di

import ui.selectaddress.AddressesViewModel
import address3.ProfileAddressFlowUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val ObjectFactory: (Scope, DefinitionParameters) -> AddressesViewModel = { scope, _ ->
    AddressesViewModel(
        scope.get(ProfileAddressFlowUseCase::class, null, null),
    )
}
