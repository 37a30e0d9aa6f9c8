package payments3

import address.AddressItem
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.issues2.AddressInteractor
import app.issues2.PaymentsUseCase
import app.issues2.ProfileInteractor
import app.payments.filter.PaymentsFilterFragment
import app.payments.filter2.PaymentsFilterItem
import app.profile.ProfileViewModel
import app.ui.util.createCircleDrawable
import domain.UserInfo
import model.Event
import model.UiState
import navigation.NavigationAction
import payment.detail.PaymentDetailFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.domain.server_models.response.PaymentItem
import ru.telralor.ed.domain.server_models.response.PaymentsResponse
import ru.telralor.ed.environment.enums.PaymentPeriod
import ru.telralor.ed.environment.enums.PaymentStatus

/** The counts on the two chips: unpaid bills and paid ones. */
data class PaymentsCounter(val countAccruals: Int, val countHistory: Int)

/**
 * The housing bills (EPD) of the user's addresses (one, or all) for a period; the accruals chip
 * lists the unpaid ones, the history chip the paid ones.
 */
class PaymentsViewModel(
    private val paymentsUseCase: PaymentsUseCase,
    private val addressInteractor: AddressInteractor,
    application: Application,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {

    /** The "all addresses" entry, always first; it has no userPlaceId of its own. */
    private val allAddressItem = AddressItem(-1, application.getString(R.string.all_addresses), null, null)

    private val _addresses = MutableLiveData<List<AddressItem>>()
    val addresses: LiveData<List<AddressItem>> = _addresses

    private val _selectedAddress = MutableLiveData(allAddressItem)
    val selectedAddress: LiveData<AddressItem> = _selectedAddress

    val selectedAddressIndex: Int get() = _addresses.value?.indexOf(_selectedAddress.value)?.coerceAtLeast(0) ?: 0

    private val _selectedChip = MutableLiveData(R.id.chipAccruals)
    val selectedChip: LiveData<Int> = _selectedChip

    private var allPayments: List<PaymentItem> = emptyList()

    private val _paymentItems = MutableLiveData<List<PaymentItem>>()
    val paymentItems: LiveData<List<PaymentItem>> = _paymentItems

    private val _paymentsCount = MutableLiveData<PaymentsCounter>()
    val paymentsCount: LiveData<PaymentsCounter> = _paymentsCount

    val stateEvents = MutableLiveData<Event<UiState>>()

    private var period = PaymentPeriod.YEAR

    /** True when the period differs from the default year, which shows the filter dot. */
    private val _halfYearEnabled = MutableLiveData(false)
    val halfYearEnabled: LiveData<Boolean> = _halfYearEnabled

    private val _addressesError = MutableLiveData<Event<AddressesErrorResponse>>()
    val addressesError: LiveData<Event<AddressesErrorResponse>> = _addressesError

    override fun onUserInfoChanged(userInfo: UserInfo) {
        val items = getVisibleAddresses().map {
            AddressItem(it.mappingId ?: 0, it.localAddressCaption, it, it.iconColor.createCircleDrawable())
        }
        _addresses.value = listOf(allAddressItem) + items
        // A selected address that is gone from the profile falls back to all addresses.
        if (_selectedAddress.value !in items) _selectedAddress.value = allAddressItem
        checkAddresses()
    }

    /** The address check comes first; the bills load only when the addresses are in order. */
    private fun checkAddresses() {
        launchMain {
            var normal = false
            addressInteractor.getAddresses(
                "payments",
                {
                    normal = it?.isNormalState() == true
                    if (it != null && !normal) _addressesError.value = Event(it)
                },
                { state ->
                    when {
                        state is UiState.Idle && normal -> loadPaymentsForYear()
                        // A failed check does not block the bills; their own load reports errors.
                        state is UiState.Error -> loadPaymentsForYear()
                        else -> stateEvents.value = Event(state)
                    }
                }
            )
        }
    }

    fun selectAddress(position: Int) {
        val item = _addresses.value?.getOrNull(position) ?: return
        if (item != _selectedAddress.value) {
            _selectedAddress.value = item
            loadPaymentsForYear()
        }
    }

    fun selectChip(checkedId: Int) {
        if (checkedId == NO_CHIP) return
        _selectedChip.value = checkedId
        showPayments()
    }

    fun openPayment(item: PaymentItem) {
        navigate(NavigationAction.Navigate(PaymentDetailFragment.newInstance(item)))
    }

    fun reloadFilters() {
        val filters = PaymentPeriod.values().map {
            PaymentsFilterItem(it, it == period, PaymentsFilterItem.FilterType.Period)
        }
        navigate(NavigationAction.Navigate(PaymentsFilterFragment.newInstance(filters)))
    }

    fun setFilters(filters: List<PaymentsFilterItem>?) {
        val selected = filters?.firstOrNull { it.isChecked }?.period ?: return
        if (selected != period) {
            period = selected
            _halfYearEnabled.value = period != PaymentPeriod.YEAR
            loadPaymentsForYear()
        }
    }

    /** Loads the bills of the selected address (or all) for the selected period. */
    fun loadPaymentsForYear() {
        launchMain {
            paymentsUseCase.loadPayments(
                buildPlaceIdsParam(),
                period.name,
                ::handlePayments
            ) { stateEvents.value = Event(it) }
        }
    }

    private fun buildPlaceIdsParam(): String {
        val selected = _selectedAddress.value
        return if (selected == null || selected == allAddressItem) {
            getVisibleAddresses().map { it.userPlaceId }.joinToString(",")
        } else {
            selected.response?.userPlaceId.toString()
        }
    }

    private fun handlePayments(response: PaymentsResponse) {
        allPayments = response.data.orEmpty().flatMap { data ->
            val address = findAddressByUnomAndFlat(data.address?.unom, data.address?.flat)
            data.epds.orEmpty().map { PaymentItem(it, address) }
        }
        showPayments()
    }

    private fun showPayments() {
        val (history, accruals) = allPayments.partition { it.payment?.paymentStatus == PaymentStatus.PAID }
        _paymentsCount.value = PaymentsCounter(accruals.size, history.size)
        _paymentItems.value = if (_selectedChip.value == R.id.chipHistory) history else accruals
    }

    private companion object {
        /** ChipGroup reports this when no chip is checked. */
        const val NO_CHIP = -1
    }
}
