/*
 * Keeps one payment item for a detail screen and publishes it in selectedPayment as soon as the
 * view model is built. loadPaymentUrl reads the amount and uin back from that LiveData and builds
 * a request, and the use case returns the response through handleUrl into paymentUrl, wrapped in
 * Event. Loading state goes to the inherited handleState.
 */
package payment.detail

import androidx.lifecycle.MutableLiveData
import app.issues2.PaymentsUseCase
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import navigation.NavigationAction
import payment.PaymentProcessingFragment
import model.Event
import ru.telralor.ed.domain.server_models.request.GetPaymentUrlRequest
import ru.telralor.ed.domain.server_models.response.PaymentItem
import ru.telralor.ed.domain.server_models.response.PaymentUrlResponse

class PaymentDetailsViewModel(
    private val paymentItem: PaymentItem,
    private val paymentsInteractor: PaymentsUseCase,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {
    val selectedPayment = MutableLiveData<PaymentItem>()
    val paymentUrl = MutableLiveData<Event<PaymentUrlResponse>>()

    init {
        // Set in init, so any observer that attaches later still gets the item at once.
        selectedPayment.value = paymentItem
    }

    private fun handleUrl(response: PaymentUrlResponse) {
        paymentUrl.value = Event(response)
    }

    fun loadPaymentUrl() = launchMain {
        // If the item or its payment is null, both values are null and are passed to create as
        // they are.
        val accrualAmount = selectedPayment.value?.payment?.accrualAmount
        val uin = selectedPayment.value?.payment?.uin
        val request = GetPaymentUrlRequest.create(accrualAmount, 0, uin)
        // The success callback only wraps the response. It does not touch selectedPayment.
        paymentsInteractor.loadPaymentUrl(request, ::handleUrl, ::handleState)
    }

    fun submitUin(uin: String) {
        navigate(NavigationAction.NavigateAction(PaymentProcessingFragment.newInstance(uin)))
    }
}
