package app.di

import app.services.ServicesViewModel
import app.issues2.AddressInteractor
import app.issues2.ServiceInteractor

/**
 * The Int read at index 0 is passed first, before both interactors. This is app.services'
 * ServicesViewModel.
 */
internal val DestinationFactory: (bb.a_2, ya.a_2) -> ServicesViewModel = { scope, params ->
    val selectedTheme: Int = params.a(0, Int::class)
    ServicesViewModel(
        selectedTheme,
        scope.g(AddressInteractor::class, null, null),
        scope.g(ServiceInteractor::class, null, null),
    )
}
