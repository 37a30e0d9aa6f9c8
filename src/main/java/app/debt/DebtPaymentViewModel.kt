/*
 * Loads the electricity charge for a chosen address and turns it into LiveData that a payment
 * screen observes: the charge itself, a loading flag, an error message, whether payment is allowed
 * and whether submit is enabled. selectDebt cancels any earlier load before starting a new one.
 * loadPaymentLink reads the loaded charge's id, so it needs a completed selectDebt first.
 * resetState and the failure path both clear the charge and disable payment. Address forms are
 * fetched separately through the address interactor.
 */
package app.debt

import model.BaseViewModel
import model.ApiResult as ElectricityIndicationState
import model.Event
import model.UiState
import address.Address
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.issues2.AddressInteractor
import electricity2.ElectricityCharge
import electricity2.PaymentUrlRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import payments2.GetPaymentUrlUseCase
import payments2.PaymentUseCase
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AddressFormResponse

class DebtPaymentViewModel(private val getElectricityCharge: PaymentUseCase,
                           private val getPaymentUrl: GetPaymentUrlUseCase,
                           private val addressInteractor: AddressInteractor) : BaseViewModel() {
    private var debtJob: Job? = null
    /**
     * Last address accepted by selectDebt, compared by equality to skip reloading the same
     * address.
     */
    private var selectedDebt: Address? = null

    var isDebtChecked = false


    private val _debtData: MutableLiveData<ElectricityCharge?> = MutableLiveData()
    val debtData: LiveData<ElectricityCharge?> = _debtData

    private val _loadingData: MutableLiveData<Boolean> = MutableLiveData(false)
    val loadingData: LiveData<Boolean> = _loadingData

    private val _errorEventData = MutableLiveData<Event<UiState>>()
    val loadingErrorData: LiveData<Event<UiState>> = _errorEventData

    private val _errorMessageData = MutableLiveData<String>()
    val errorMessageData: LiveData<String> = _errorMessageData

    private val _submitEnabledData: MutableLiveData<Boolean> = MutableLiveData(false)
    val submitEnabledData: LiveData<Boolean> = _submitEnabledData

    private val _paymentEventData: MutableLiveData<Event<UiState>> = MutableLiveData()
    val paymentEventData: LiveData<Event<UiState>> = _paymentEventData

    private val _paymentLinkData: MutableLiveData<String> = MutableLiveData()
    val paymentLinkData: LiveData<String> = _paymentLinkData

    private val _paymentAllowedData: MutableLiveData<Boolean> = MutableLiveData()
    val paymentAllowedData: LiveData<Boolean> = _paymentAllowedData

    private val _addressFormData = MutableLiveData<Event<AddressFormResponse>>()
    val addressFormData: LiveData<Event<AddressFormResponse>> = _addressFormData

    private val _messageResData = MutableLiveData<Event<Int>>()
    val messageResData: LiveData<Event<Int>> = _messageResData

    private val _addressFormErrorEventData = MutableLiveData<Event<UiState>>()

    fun clearPaymentLink() {
        // Null is posted so the link LiveData no longer holds the previous URL.
        _paymentLinkData.postValue(null)
    }

    fun loadAddressForm(address: Address?) {
        // A null address is ignored and no request is made.
        address ?: return
        launchIo {
            addressInteractor.getAddressForm(address.id,
                onSuccess = { _addressFormData.value = Event(it) },
                onError = { _addressFormErrorEventData.value = Event(it) })
        }
    }

    fun selectDebt(selectedAddress: Address?, reloadIfError: Boolean) {
        // The same address is only loaded again when a reload is requested
        selectedAddress
            ?.takeUnless { selectedDebt == it && !reloadIfError }
            ?.let {
                // Payment controls are switched off before anything else, so values from the
                // previous address are not left showing while the new one loads.
                _submitEnabledData.postValue(false)
                _loadingData.postValue(false)
                _paymentAllowedData.postValue(false)
                selectedDebt = it
                // Cancelling the earlier job keeps a slower load for a previous address from
                // posting after this one starts.
                debtJob?.cancel()
                when {
                    // No charge is requested unless both mesFls and the counter number are
                    // present; otherwise a message resource is posted and the state is reset.
                    selectedDebt?.mesFls == null ||
                            selectedDebt?.mesFlsCounterNumber == null -> {
                        _messageResData.postValue(Event(R.string.no_mes_fls_info))
                        resetState()
                        _errorMessageData.value = ""
                    }
                    else -> {
                        debtJob = launchWithLoading(liveData = _errorEventData) {
                            try {
                                val debt = getElectricityCharge.execute(it)
                                _debtData.postValue(debt)
                                _loadingData.postValue(false)
                                // A null charge counts as 0. For example, 0 allows payment but
                                // keeps submit off, 12.5 enables both, and -3 disables both.
                                _paymentAllowedData.postValue((debt?.amount ?: 0F) >= 0F)
                                _submitEnabledData.postValue((debt?.amount ?: 0F) > 0F)
                            } catch (ex: Exception) {
                                // Cancellation is rethrown so that a job cancelled by a later
                                // selectDebt ends quietly instead of being handled as a load
                                // error.
                                if (ex is CancellationException) throw ex
                                _debtData.postValue(null)
                                // On failure the loading flag is set to true, the same as in
                                // resetState.
                                _loadingData.postValue(true)
                                _submitEnabledData.postValue(false)
                                _paymentAllowedData.postValue(false)
                                // For an HTTP error the server's message is shown, or an empty one
                                // if it has none. Any other error posts an empty message and is
                                // rethrown to launchWithLoading, which was given _errorEventData.
                                when (val error = service.mapError(ex)) {
                                    is ElectricityIndicationState.HttpErrorState -> _errorMessageData.postValue(error.data.error ?: "")
                                    else -> {
                                        _errorMessageData.postValue("")
                                        throw ex
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

    fun loadPaymentLink(selectedAddress: Address?) {
        selectedAddress ?: return
        launchWithLoading(liveData = _paymentEventData) {
            // Needs debtData to hold a charge with a non-null id, which a successful selectDebt
            // provides. The URL from the response is posted as the payment link.
            _paymentLinkData.postValue(getPaymentUrl.execute(PaymentUrlRequest(debtData.value!!.id!!, selectedAddress.userPlaceId)).url)
        }
    }

    /**
     * Uses setValue, so it must run on the main thread, as it does from selectDebt.
     */
    fun resetState() {
        _debtData.value = null
        _loadingData.value = true
        _submitEnabledData.value = false
        _paymentAllowedData.value = false
    }
}
