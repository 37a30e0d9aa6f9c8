package poll2

import model.ListItem

/**
 * The results header of a finished poll: how many voted. showFlat and multiAddress tell whether the
 * poll asked for flat numbers and whether it spans several addresses.
 */
data class PollStatsItem(
    val votersCount: Int,
    val showFlat: Boolean,
    val multiAddress: Boolean
) : ListItem
