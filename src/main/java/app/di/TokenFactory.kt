package app.di

import ui.selectaddress.AddressesViewModel
import address3.ProfileAddressFlowUseCase

/**
 * Takes one dependency and reads no parameters, so the second lambda argument is ignored.
 */
internal val ObjectFactory: (bb.a_2, ya.a_2) -> AddressesViewModel = { scope, _ ->
    AddressesViewModel(
        scope.g(ProfileAddressFlowUseCase::class, null, null),
    )
}
