package app.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import address.Address
import address3.ProfileAddressFlowUseCase
import address3.ProfileAddressUseCase
import app.filter.period.FilterPeriodBorders
import app.remote.IndicationPager
import app.state.Outcome
import org.threeten.bp.LocalDate
import electricity2.ElectricityPayment
import electricity2.ElectricityPaymentFilter
import electricity2.ElectricityPaymentRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import model.BaseViewModel

/**
 * Keeps the chosen address, period and payment status in LiveData and copies each change into
 * pagerRepo.requestInfo, which holds the address id, start, end and status that the pager is
 * given.
 */
class AddressFilterViewModel(
    private val getAddressesFlow: ProfileAddressFlowUseCase,
    private val getAddreses: ProfileAddressUseCase,
    private val pagerRepo: IndicationPager,
    private val filterPeriodService: FilterPeriodBorders
) : BaseViewModel() {

    private val _addresses = MutableLiveData<List<Address>>()
    val addresses: LiveData<List<Address>> = _addresses

    private val _selectedAddresses = MutableLiveData<Address>()
    val selectedAddress: LiveData<Address> = _selectedAddresses

    private val _startPeriod = MutableLiveData<LocalDate>()
    val startPeriod: LiveData<LocalDate> = _startPeriod

    private val _endPeriod = MutableLiveData<LocalDate>()
    val endPeriod: LiveData<LocalDate> = _endPeriod

    /**
     * Starts at ALL, so the status in the first request is never null.
     */
    private val _selectedFilter = MutableLiveData(ElectricityPaymentFilter.ALL)
    val selectedFilter: LiveData<ElectricityPaymentFilter> = _selectedFilter

    private val _pagingData = MutableLiveData<PagingData<ElectricityPayment>>()
    val pagingData: LiveData<PagingData<ElectricityPayment>> = _pagingData

    private val _count = MutableLiveData<Int>()
    val count: LiveData<Int> = _count

    init {
        // This runs on the calling thread before the coroutine starts, so both period values are
        // already set when the request below reads them with !!.
        filterPeriodService.getBorders(Outcome.Progress(3, true)).let { (start, end) ->
            _startPeriod.value = start
            _endPeriod.value = end
        }
        // Runs on a background dispatcher, so LiveData updates are posted
        viewModelScope.launch(Dispatchers.IO) {
            val userAddresses = getAddreses.loadAddresses()
            _addresses.postValue(userAddresses)

            val firstAddress = userAddresses.firstOrNull()
            // With no addresses the request uses id 0, and selectedAddress stays unset until
            // selectAddress is called.
            val addressId = firstAddress?.userPlaceId ?: 0

            // requestInfo is assigned before the count and paging flows are used, and the setters
            // below build on it with copy().
            pagerRepo.requestInfo = ElectricityPaymentRequest(
                addressId,
                _startPeriod.value!!,
                _endPeriod.value!!,
                _selectedFilter.value ?: ElectricityPaymentFilter.ALL
            )

            // Null counts are skipped, so count keeps its last value.
            pagerRepo
                .totalCount
                .onEach { count ->
                    if (count != null) {
                        _count.postValue(count)
                    }
                }
                .launchIn(this)

            // Подписываемся на Flow адресов
            getAddressesFlow.observeAddresses()
                .onEach { addresses -> _addresses.postValue(addresses) }
                .launchIn(this)

            // Pages and the first load both hold 20 items. collectLatest suspends for as long as
            // the scope lives, so it must stay last; the two launchIn jobs above run beside it as
            // child coroutines of this scope.
            pagerRepo.getPagingPayments(PagingConfig(pageSize = 20, initialLoadSize = 20))
                .cachedIn(this)
                .collectLatest { pagingData ->
                    _pagingData.postValue(pagingData)
                }
        }
    }

    /**
     * These setters write with .value, so they must be called on the main thread.
     */
    fun selectAddress(address: Address) {
        _selectedAddresses.value = address
        // Only the address id changes; the period and status stay as they were.
        pagerRepo.requestInfo = pagerRepo.requestInfo.copy(userPlaceId = address.userPlaceId)
    }

    fun setStartPeriod(period: LocalDate) {
        _startPeriod.value = period
        pagerRepo.requestInfo = pagerRepo.requestInfo.copy(startPeriod = period)
    }

    fun setEndPeriod(period: LocalDate) {
        _endPeriod.value = period
        pagerRepo.requestInfo = pagerRepo.requestInfo.copy(endPeriod = period)
    }

    /**
     * Both borders come from one getBorders call and go into requestInfo with a single copy().
     */
    fun applyFilterPeriod(filterPeriod: Outcome) {
        filterPeriodService.getBorders(filterPeriod).let { (start, end) ->
            _startPeriod.value = start
            _endPeriod.value = end
            pagerRepo.requestInfo = pagerRepo.requestInfo.copy(startPeriod = start, endPeriod = end)
        }
    }

    fun selectFilter(status: ElectricityPaymentFilter) {
        _selectedFilter.value = status
        pagerRepo.requestInfo = pagerRepo.requestInfo.copy(status = status)
    }

    /**
     * This only calls invalidate on the pager; the filter values are not touched.
     */
    fun refresh() {
        pagerRepo.invalidate()
    }

}
