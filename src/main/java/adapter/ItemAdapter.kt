package adapter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/** A list adapter made of delegates (adapterdelegates4) whose setItems redraws the list, as its callers expect. */
open class ItemAdapter<T : List<*>> : ListDelegationAdapter<T> {
    constructor() : super()
    constructor(vararg delegates: AdapterDelegate<T>) : super(*delegates)

    override fun setItems(items: T) {
        super.setItems(items)
        notifyDataSetChanged()
    }
}
