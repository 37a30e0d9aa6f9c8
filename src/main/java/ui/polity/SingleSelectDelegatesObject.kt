package ui.polity

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import model.ItemIdentity

/** The polity rows of the OSS wizard: singleSelectDelegate reporting the tapped row to a PolityItemListener. */
object SingleSelectDelegates {
    fun delegate(listener: PolityItemListener): AdapterDelegate<List<ItemIdentity>> =
        singleSelectDelegate(object : PolityItemClickListener {
            override fun onItemClick(item: PolityItem) = listener.onPolitySelected(item)
        })
}
