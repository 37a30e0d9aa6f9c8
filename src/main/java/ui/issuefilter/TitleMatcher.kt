/*
 * Selects the header delegate for any position that holds an IssueTitleItem.
 */
package ui.issuefilter

object TitleMatcher {

    fun matches(item: Any?, items: List<Any?>, position: Int) = item is IssueTitleItem
}
