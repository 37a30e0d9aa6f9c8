package app.di

import counters.CountersViewModel
import app.addresses.CheckAddressesUseCase

object CountersViewModelDefinition : Function2<bb.a_2, ya.a_2, CountersViewModel> {
    override fun invoke(scope: bb.a_2, parametersHolder: ya.a_2): CountersViewModel {
        // Depends only on CheckAddressesUseCase from scope and takes no caller values.
        return CountersViewModel(scope.g(CheckAddressesUseCase::class, null, null))
    }
}
