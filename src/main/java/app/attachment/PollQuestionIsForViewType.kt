/*
 * Claims a list entry only if it is a PollQuestionPageItem.
 */
package app.attachment

object PollQuestionIsForViewType {

    @JvmStatic
    fun isForViewType(item: Any?, items: List<Any?>?, position: Int): Boolean {
        return item is PollQuestionPageItem
    }
}
