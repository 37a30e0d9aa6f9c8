/*
 * Builds app.services ServicesViewModel with a selected-theme Int from definition parameter 0.
 * AddressInteractor and ServiceInteractor come from the scope.
 */
package app.di

import app.services.ServicesViewModel
import app.issues2.AddressInteractor
import app.issues2.ServiceInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Without an Int at index 0, this definition cannot build the view model.
 */
internal val DestinationFactory: (Scope, DefinitionParameters) -> ServicesViewModel = { scope, params ->
    val selectedTheme: Int = params.elementAt(0, Int::class)
    ServicesViewModel(
        selectedTheme,
        scope.get(AddressInteractor::class, null, null),
        scope.get(ServiceInteractor::class, null, null),
    )
}
