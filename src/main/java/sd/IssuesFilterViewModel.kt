/*
 * Keeps the filter list in LiveData for the fragment to observe, starting from the constructor's
 * list.
 */
package sd

import androidx.lifecycle.MutableLiveData
import model.BaseViewModel
import ui.issuefilter.IssueFilterItem

class IssuesFilterViewModel(private val filtersItem: List<IssueFilterItem>) : BaseViewModel() {

    private val liveFilters = MutableLiveData(filtersItem)

    fun getFilterResults() = liveFilters

    fun getSelectedFilters(): List<IssueFilterItem> {
        return liveFilters.value ?: emptyList()
    }

    fun selectAll() {
        // Maps from the constructor's list, not the current value, so each call rebuilds every
        // item from the original.
        liveFilters.value = filtersItem.map { it.copy(checked = true) }
    }

    fun deselectAll() {
        liveFilters.value = filtersItem.map { it.copy(checked = false) }
    }

}
