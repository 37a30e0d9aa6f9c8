/*
 * Builds a PaymentFiltersViewModel from a list of PaymentsFilterItem passed at parameter index 0;
 * nothing is resolved from the Scope.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import app.payments.filter.PaymentFiltersViewModel
import app.payments.filter2.PaymentsFilterItem

object FiltersViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> PaymentFiltersViewModel = {
        val filters = it.get<List<PaymentsFilterItem>>(0)
        PaymentFiltersViewModel(filters)
    }
}
