package status

import f8.c_2
import g8.b_2
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse

/**
 * Pairs item_issue_history with Status items; link taps pass the status's linkObject, which may be
 * null.
 */
fun createIssueHistoryDelegate(onLinkClickListener: (IssuesResponse.Data.IssueInfoDto.Status.LinkObject?) -> Unit): c_2<List<Any>> = b_2<IssuesResponse.Data.IssueInfoDto.Status, Any>(
    R.layout.item_issue_history,
    IssueStatusMatcher::isIssueStatus,
    IssueHistoryBinding(onLinkClickListener)::bindItem,
    IssueViewCreator::inflate
)
