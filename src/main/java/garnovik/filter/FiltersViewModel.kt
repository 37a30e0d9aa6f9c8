/*
 * Holds every filter as a list item plus the current selection, both as LiveData, and keeps the
 * list's isSelected flags in step with the selection.
 */
package garnovik.filter

import model.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.payment.electricity.toPaymentItem
import electricity2.ElectricityPaymentFilter
import electricity2.ElectricityPaymentStatusItem

class FiltersViewModel(selectedFilter: ElectricityPaymentFilter) : BaseViewModel() {

    private val _filters = MutableLiveData<List<ElectricityPaymentStatusItem>>()
    val filters: LiveData<List<ElectricityPaymentStatusItem>> = _filters

    private val _selectedFilter = MutableLiveData<ElectricityPaymentStatusItem>(selectedFilter.toPaymentItem(isSelected = true))
    val selectedFilter: LiveData<ElectricityPaymentStatusItem> = _selectedFilter

    init {
        // Runs after _selectedFilter is set, since initialisers and init blocks run in declaration
        // order; the entry whose filter equals the initial status is marked selected.
        _filters.value = ElectricityPaymentFilter.values().map { filter -> filter.toPaymentItem(isSelected = filter == _selectedFilter.value?.status) }
    }

    fun selectFilter(filter: ElectricityPaymentStatusItem) {
        _selectedFilter.value = filter
        // Equality covers the whole item, flag included: with [A selected, B, C], tapping B
        // matches only the B entry, so B is marked and A cleared. A null list stays null.
        _filters.value = _filters.value?.map { it.copy(isSelected = filter == it) }
    }
}
