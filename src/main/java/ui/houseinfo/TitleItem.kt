package ui.houseinfo

import model.ListItem

/** A section heading in the management company list. */
data class TitleItem(val title: String) : ListItem
