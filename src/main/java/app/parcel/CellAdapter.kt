package app.parcel

import adapter.ItemAdapter
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import model.ItemIdentity

/** A list adapter for rows/cells shown by the given delegates; cells change in place, so each list set redraws them all. */
class CellAdapter(
    vararg delegates: AdapterDelegate<List<ItemIdentity>>
) : ItemAdapter<List<ItemIdentity>>(*delegates)
