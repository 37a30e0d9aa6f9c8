package app.adapters

import app.file.LocalFile

// Matches list items that are shown as a photo.
internal object PhotoItemPredicate {

    /**
     * Only the item's type decides; the list and position are not consulted.
     */
    fun isForViewType(item: Any?, items: List<Any>, position: Int): Boolean =
        item is LocalFile
}
