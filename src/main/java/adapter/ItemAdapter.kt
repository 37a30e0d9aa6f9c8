package adapter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/**
 * A list adapter made of delegates (adapterdelegates4). Its callers hand it new items with
 * setItems and expect the list to redraw, so setItems notifies, unlike the library's.
 */
open class ItemAdapter<T : List<*>>(vararg delegates: AdapterDelegate<T>) : ListDelegationAdapter<T>(*delegates) {
    override fun setItems(items: T?) {
        super.setItems(items)
        notifyDataSetChanged()
    }
}
