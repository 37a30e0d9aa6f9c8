package poll2

import app.claims.model.PollDetailsWithPrefecture

/**
 * Matches any PollDetailsWithPrefecture, whatever the list or position.
 */
object IsPollDetailItem {

    fun isPollDetailItem(item: Any?, items: List<*>, position: Int): Boolean =
        item is PollDetailsWithPrefecture
}
