package poll2

import androidx.annotation.StringRes
import model.ListItem

/** A section title in the poll results, shown by headerDelegate. */
data class PollTitleItem(@StringRes val titleRes: Int) : ListItem
