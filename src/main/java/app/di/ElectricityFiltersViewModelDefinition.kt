/*
 * Builds a FiltersViewModel from positional parameter 0, whose type is inferred from the
 * constructor; the Scope supplies nothing.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import garnovik.filter.FiltersViewModel

object ElectricityFiltersViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> FiltersViewModel = {
        FiltersViewModel(it.get(0))
    }
}
