/*
 * Hosts the issue-duplicate row delegate and keeps one nested photo adapter and one history
 * adapter per issue id. They are handed to createDelegate as factory lambdas, so binding a row
 * again for the same issue reuses that issue's adapters instead of building new ones.
 */
package ui.issues2

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import status.StatusCallback
import status.createIssueHistoryDelegate
import status.createPhotoDelegate

class IssueDuplicatesAdapter(private val photoItemListener: StatusCallback) : ListDelegationAdapter<List<Any>>() {

    /**
     * Entries stay for the adapter's lifetime; nothing in this class removes them.
     */
    private val photoAdapters = mutableMapOf<String, ListDelegationAdapter<List<Any>>>()
    private val historyAdapters = mutableMapOf<String, ListDelegationAdapter<List<Any>>>()

    private val getPhotoAdapter: (String) -> ListDelegationAdapter<List<Any>> = { itemId ->
        photoAdapters.getOrPut(itemId) { ListDelegationAdapter(createPhotoDelegate(photoItemListener)) }
    }
    private val getHistoryAdapter: (String) -> ListDelegationAdapter<List<Any>> = { itemId ->
        historyAdapters.getOrPut(itemId) { ListDelegationAdapter(createIssueHistoryDelegate(onLinkClick)) }
    }
    /**
     * Link clicks from history rows are accepted and ignored.
     */
    private val onLinkClick: (IssuesResponse.Data.IssueInfoDto.Status.LinkObject?) -> Unit = { }

    init {
        // This runs after the property initializers above it, so both factories already exist when
        // the delegate captures them.
        delegatesManager.addDelegate(createDelegate(getPhotoAdapter, getHistoryAdapter))
    }
}
