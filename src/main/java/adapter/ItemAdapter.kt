package adapter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/** A list adapter made of delegates (adapterdelegates4); a new list redraws the rows. */
open class ItemAdapter<T : List<*>>(vararg delegates: AdapterDelegate<T>) : ListDelegationAdapter<T>(*delegates) {
    override fun setItems(items: T) {
        super.setItems(items)
        notifyDataSetChanged()
    }
}
