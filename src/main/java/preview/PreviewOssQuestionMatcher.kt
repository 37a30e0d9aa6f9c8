/*
 * Matches rows for the OSS question delegate by item type alone.
 */
package preview

import model.ListItem

object PreviewOssQuestionMatcher {

    @Suppress("UNUSED_PARAMETER")
    fun isOssQuestion(item: Any, items: List<ListItem?>, position: Int) = item is PreviewOssQuestionItem
}
