package app.ralrotra

import model.ListItem

/** The header row placed before a list's items. */
class PlaceholderItem : ListItem
