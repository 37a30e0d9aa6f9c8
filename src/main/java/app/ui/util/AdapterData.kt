package app.ui.util

import com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter

/** Shows the given items (none for null) and redraws the whole list. */
fun <T> AbsDelegationAdapter<List<T>>.setData(items: List<T>?) {
    this.items = items.orEmpty()
    notifyDataSetChanged()
}
