/*
 * Keeps the payment filter items for a period picker and checks exactly the item matching a chosen
 * period. It rebuilds that choice from the initial list each time.
 */
package app.payments.filter

import model.BaseViewModel
import androidx.lifecycle.MutableLiveData
import app.payments.filter2.PaymentsFilterItem
import ru.telralor.ed.environment.enums.PaymentPeriod

class PaymentFiltersViewModel(
    filtersItem: List<PaymentsFilterItem>
) : BaseViewModel() {

    private val originalFilters = filtersItem

    val filtersLive = MutableLiveData<List<PaymentsFilterItem>>(filtersItem)

    val selectedFilters
        get() = filtersLive.value.orEmpty()

    fun selectPeriod(selectedPeriod: PaymentPeriod) {
        // Each call starts over from the items given at construction, all unchecked, so earlier
        // selections never carry over; if no item has the chosen period, every item stays
        // unchecked.
        val filters = originalFilters
            .map { it.copy(isChecked = false) }
        val selectedFilter = filters.firstOrNull { it.period == selectedPeriod }
        selectedFilter?.isChecked = true
        filtersLive.value = filters
    }
}
