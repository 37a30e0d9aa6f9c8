/*
 * Checks the user's addresses once on creation, then either publishes an address error or loads
 * the payment types for the given EPD count. The loading and error state goes to errorState
 * through launchWithLoading. selectType maps the kind of a chosen type to a navigation action for
 * the base view model.
 */
package ui.payments.selecttype

import model.BaseViewModel
import model.Event
import model.UiState
import addresses2.AddressesError
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.filter.GarnoVikFragment
import navigation.NavigationAction
import electricity2.PaymentTypeInfo
import app.addresses.CheckAddressesUseCase
import payments3.PaymentsFragment
import ru.telralor.ed.environment.enums.PaymentKind
import app.report.ReportService

class PaymentTypesViewModel(
    private val epdCount: Int,
    private val paymentTypeService: ReportService,
    private val checkAddresses: CheckAddressesUseCase,
) : BaseViewModel() {

    private val _types = MutableLiveData<List<PaymentTypeInfo>>()
    val types: LiveData<List<PaymentTypeInfo>>
        get() = _types

    private val _addressesError = MutableLiveData<AddressesError>()
    val addressesError: LiveData<AddressesError>
        get() = _addressesError

    private val _errorState = MutableLiveData<Event<UiState>>()
    val errorState: LiveData<Event<UiState>>
        get() = _errorState


    init {
        // Shows the address error if the check failed, otherwise loads the payment types
        launchWithLoading(liveData = _errorState) {
            val error = checkAddresses.check("payments")
            // A null result, or an error whose isNormal is true, counts as no problem, so the
            // types load instead. postValue works from any thread the block runs on.
            if (error != null && !error.isNormal) {
                _addressesError.postValue(error)
            } else {
                _types.postValue(paymentTypeService.getPaymentTypes(epdCount))
            }
        }
    }

    fun selectType(type: PaymentTypeInfo) {
        // Kinds other than EPD and ELECTRICITY return early, so tapping them does nothing.
        val navigationAction = when (type.paymentKind) {
            PaymentKind.EPD -> NavigationAction.Navigate(PaymentsFragment())
            PaymentKind.ELECTRICITY -> NavigationAction.Navigate(GarnoVikFragment())
            else -> return
        }

        navigate(navigationAction)
    }
}
