package app.di

import services.ServicesViewModel
import app.issues2.AddressInteractor
import app.issues2.ServiceInteractor

/**
 * Builds serviceslist's ServicesViewModel, which takes no Int, unlike the one in
 * ThemeStateFactory.
 */
internal val TagFactory: (bb.a_2, ya.a_2) -> ServicesViewModel = { scope, _ ->
    ServicesViewModel(
        scope.g(AddressInteractor::class, null, null),
        scope.g(ServiceInteractor::class, null, null),
    )
}
