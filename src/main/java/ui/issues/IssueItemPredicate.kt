/*
 * Tells the delegate which list entries are issues it should render.
 */
package ui.issues

import ru.telralor.ed.domain.server_models.response.IssuesResponse

object IssueItemPredicate {
    /**
     * Ignores the list and position and accepts any entry that is an IssueInfoDto.
     */
    fun matchesIssueItem(item: Any?, items: List<Any?>, position: Int): Boolean {
        return item is IssuesResponse.Data.IssueInfoDto
    }
}
