/*
 * Builds a PaymentDetailsViewModel whose first argument is the PaymentItem passed at index 0,
 * followed by two dependencies resolved from the Scope.
 */
package app.di

import app.di.parameters.ParametersHolder
import app.di.scope.Scope
import payment.detail.PaymentDetailsViewModel
import ru.telralor.ed.domain.server_models.response.PaymentItem

object PaymentItemViewModelDefinition {
    val definition: Scope.(ParametersHolder) -> PaymentDetailsViewModel = {
        val paymentItem = it.get<PaymentItem>(0)
        PaymentDetailsViewModel(
            paymentItem,
            get(),
            get()
        )
    }
}
