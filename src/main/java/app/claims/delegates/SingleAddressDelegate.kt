/*
 * Renders Address2 rows as text and tints the text view's first relative compound drawable with
 * the item's colorName. The setItems extension feeds these rows from both poll delegates and
 * toggles the nested list's visibility.
 */
package app.claims.delegates

import address.Address2
import android.view.LayoutInflater
import app.ui.util.tintWithColorName
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import f8.c_2
import f8.f_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_single_address.*
import model.ItemIdentity
import ru.telralor.ed.R

fun createAdapter(): c_2<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<Address2, ItemIdentity>(
        R.layout.item_single_address,
        { item, _, _ -> item is Address2 },
        block = {
            bind {
                tvAddress.text = item.text
                // The first relative compound drawable is the start one; if it is null, no tint is
                // applied.
                tvAddress.compoundDrawablesRelative
                    .firstOrNull()
                    ?.tintWithColorName(context, item.colorName)
            }
        },
        layoutInflater = { parent, layoutRes -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) }
    )
}

/** Fills a poll row's address list; the list is hidden when the poll has no address. */
fun f_2<List<ItemIdentity>>.setItems(recyclerView: RecyclerView, addresses: List<ItemIdentity>) {
    // The list is replaced in full and fully redrawn, with no diffing against the previous items.
    items = addresses
    notifyDataSetChanged()
    recyclerView.visibility = if (addresses.isEmpty()) View.GONE else View.VISIBLE
}
