/*
 * Builds a DebtPaymentViewModel from three dependencies resolved from the Scope, without reading
 * the passed parameters.
 */
package app.di

import app.debt.DebtPaymentViewModel
import app.di.parameters.ParametersHolder
import app.di.scope.Scope

object DebtPaymentViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> DebtPaymentViewModel = {
        DebtPaymentViewModel(
            get(),
            get(),
            get()
        )
    }
}
