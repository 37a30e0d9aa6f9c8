package app.parcel

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import model.ItemIdentity

/** A list adapter for rows/cells shown by the given delegates. */
class CellAdapter(
    vararg delegates: AdapterDelegate<List<ItemIdentity>>
) : ListDelegationAdapter<List<ItemIdentity>>(*delegates) {
    /** Cells change in place, so each list set redraws them all. */
    override fun setItems(items: List<ItemIdentity>) {
        super.setItems(items)
        notifyDataSetChanged()
    }
}
