/*
 * Builds a PaymentViewModel with no arguments, ignoring both the Scope and the passed parameters.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import payment.PaymentViewModel

object EmptyViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> PaymentViewModel = {
        PaymentViewModel()
    }
}
