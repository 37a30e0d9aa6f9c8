/*
 * Gives CountersViewModel its CheckAddressesUseCase from the Koin scope; it reads no definition
 * parameters, so callers need to pass none.
 */
package app.di

import counters.CountersViewModel
import app.addresses.CheckAddressesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CountersViewModelDefinition : Function2<Scope, DefinitionParameters, CountersViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): CountersViewModel {
        return CountersViewModel(scope.get(CheckAddressesUseCase::class, null, null))
    }
}
