/*
 * Builds an AddressFilterViewModel from the receiving Scope and never reads the passed parameters.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import app.filter.AddressFilterViewModel

object AddressFilterViewModelDefinition {
    /**
     * Each of the four bare get() calls resolves a dependency for the type of the constructor
     * parameter it fills.
     */
    val definition: Scope.(ParametersHolder) -> AddressFilterViewModel = {
        AddressFilterViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
}
