/*
 * Builds the adapter delegate for issue status rows. Entries that IssueStatusMatcher accepts are
 * inflated from item_issue_history by IssueViewCreator and bound by IssueHistoryBinding, which
 * passes link taps to the given callback.
 */
package status

import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse

fun createIssueHistoryDelegate(onLinkClickListener: (IssuesResponse.Data.IssueInfoDto.Status.LinkObject?) -> Unit): c_2<List<Any>> = adapterDelegateLayoutContainer<IssuesResponse.Data.IssueInfoDto.Status, Any>(
    R.layout.item_issue_history,
    IssueStatusMatcher::isIssueStatus,
    block = IssueHistoryBinding(onLinkClickListener)::bindItem,
    layoutInflater = IssueViewCreator::inflate
)
