/*
 * Defines an adapter delegate for String list items: b_2 receives the item_neighbor_address
 * layout, a check that accepts only String items, a binder that writes the string into the
 * layout's text view, and an inflater that does not attach to the parent.
 */
@file:JvmName("NeighborAddressDelegates")

package neighbor.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import views.ViewIds
import ru.telralor.ed.R

fun create(): c_2<List<String>> = b_2(
    R.layout.item_neighbor_address,
    { item, _, _ ->
        item is String
    },
    { holder: AdapterDelegateLayoutContainerViewHolder<String> ->
        holder.bind {
            (holder.containerView?.findViewById<View>(ViewIds.neighborAddressText) as TextView).text = holder.item
        }
    },
    { viewGroup, layout ->
        LayoutInflater.from(viewGroup.context).inflate(layout, viewGroup, false)
    }
)
