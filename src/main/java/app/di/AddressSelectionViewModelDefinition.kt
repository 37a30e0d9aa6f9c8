package app.di

import addresses.AddressEvents.AddressEntry
import app.issues2.AddressInteractor
import address.settings.AddressSettingsViewModel

object AddressSelectionViewModelDefinition : Function2<bb.a_2, ya.a_2, AddressSettingsViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): AddressSettingsViewModel {
        // entry at index 0 must be an AddressEvents.AddressEntry; the interactor comes from scope.
        return AddressSettingsViewModel(parametersHolder.a(0, AddressEntry::class), scope.g(AddressInteractor::class, null, null))
    }
}
