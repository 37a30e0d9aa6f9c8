/*
 * Matches rows for the poll question delegate by item type alone.
 */
package preview

import model.ListItem

object PreviewPollQuestionMatcher {

    @Suppress("UNUSED_PARAMETER")
    fun isPollQuestion(item: Any, items: List<ListItem?>, position: Int) = item is PreviewPollQuestionItem
}
