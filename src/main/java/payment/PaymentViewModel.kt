package payment

import app.events.PaymentsUpdatedEvent
import eventbus.EventBusProvider
import model.ApiResult
import model.BaseViewModel
import navigation.NavigationAction
import ru.telralor.ed.R

/** Follows the bank's payment page: the result it reports through the loaded URL. */
class PaymentViewModel : BaseViewModel() {

    /** The bank took the payment: the bill list reloads and the payment page closes. */
    fun onPaymentInProgress() {
        EventBusProvider.getBus().postSticky(PaymentsUpdatedEvent())
        navigate(NavigationAction.ShowLoading)
    }

    /** The bank refused the payment: the page stays open so the user can try again. */
    fun onPaymentDeclined() {
        handleFailure(ApiResult.MessageFailure(R.string.payment_declined))
    }
}
