package poll2

import app.claims.model.PollItem

/**
 * Matches any PollItem, whatever the list or position.
 */
object IsPollDetailItem {

    fun isPollDetailItem(item: Any?, items: List<*>, position: Int): Boolean =
        item is PollItem
}
