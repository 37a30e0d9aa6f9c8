package app.ui.util

import model.ListItem

/** The items as a list adapter's list; a missing list shows as empty. */
fun <T : ListItem> List<T>?.toListItems(): List<ListItem> = orEmpty()

/** A missing count or percent is shown as zero. */
fun Int?.orZero(): Int = this ?: 0

/** Shows the given rows in place of the adapter's current ones. */
fun <T> replaceItems(adapter: com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<List<T>>, items: List<T>) =
    adapter.updateItems(items)
