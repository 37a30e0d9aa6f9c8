/*
 * Creates an AddressSettingsViewModel from the AddressEntry passed as parameter 0 and the
 * AddressInteractor found in the scope.
 */
package app.di

import addresses.AddressEvents.AddressEntry
import app.issues2.AddressInteractor
import address.settings.AddressSettingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AddressSelectionViewModelDefinition : Function2<Scope, DefinitionParameters, AddressSettingsViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): AddressSettingsViewModel {
        // If the request carries no AddressEntry at index 0, elementAt fails before the view model
        // is constructed.
        return AddressSettingsViewModel(parametersHolder.elementAt(0, AddressEntry::class), scope.get(AddressInteractor::class, null, null))
    }
}
