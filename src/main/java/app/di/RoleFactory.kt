/*
 * Builds the services package's ServicesViewModel from the scope's AddressInteractor and
 * ServiceInteractor. Unlike app.services.ServicesViewModel, it takes no selected-theme parameter.
 */
package app.di

import services.ServicesViewModel
import app.issues2.AddressInteractor
import app.issues2.ServiceInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val TagFactory: (Scope, DefinitionParameters) -> ServicesViewModel = { scope, _ ->
    ServicesViewModel(
        scope.get(AddressInteractor::class, null, null),
        scope.get(ServiceInteractor::class, null, null),
    )
}
