/*
 * Tells the adapter delegate which list entries are issue status rows, deciding by the item's type
 * alone.
 */
package status

import ru.telralor.ed.domain.server_models.response.IssuesResponse

internal object IssueStatusMatcher {

    fun isIssueStatus(item: Any, items: List<Any?>, position: Int): Boolean {
        return item is IssuesResponse.Data.IssueInfoDto.Status
    }
}
