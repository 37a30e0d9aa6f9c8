/*
 * Builds a list adapter delegate that draws ProtocolFilesResponse.Data entries of a ListItem list
 * with the item_protocol layout. The first lambda picks items by type, the third inflates the row,
 * and the second sets up each holder. That setup wires a click on the whole row to the listener
 * and fills the title with the file name at each bind.
 */
package protocol.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import views.ViewIds
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.ProtocolFilesResponse

object ProtocolFilesAdapterDelegate {
    @JvmStatic
    fun adapterDelegate(
        listener: ProtocolFileListener
    ): c_2<List<ListItem>> {
        return b_2<ProtocolFilesResponse.Data, ListItem>(
            R.layout.item_protocol,
            { item: Any?, items: List<*>?, position: Int ->
                DataTypeMatcher.matches(
                    item, items, position
                )
            },
            { viewHolder: AdapterDelegateLayoutContainerViewHolder<ProtocolFilesResponse.Data> ->
                viewHolder.containerView.setOnClickListener { view: View? ->
                    listener.onDownloadClick(viewHolder.item)
                }
                // The title view is looked up again at every bind, and payloads are not used, so a
                // partial update redraws the full row.
                viewHolder.bind { payloads: List<Any> ->
                    val tv_title =
                        viewHolder.containerView.findViewById<TextView>(ViewIds.tvTitle)
                    tv_title.text = viewHolder.item.fileName
                }
            },
            { parent: ViewGroup, layoutRes: Int ->
                ItemViewInflater.inflate30(
                    parent, layoutRes
                )
            }
        )
    }

    internal object DataTypeMatcher {
        @JvmStatic
        fun matches(item: Any?, items: List<*>?, position: Int): Boolean {
            // Only the item's type decides whether this delegate renders it.
            return item is ProtocolFilesResponse.Data
        }
    }

    private object ItemViewInflater {
        fun inflate30(parent: ViewGroup, layoutRes: Int): View {
            // attachToRoot is false because the RecyclerView attaches the row itself; passing
            // parent still gives the row its layout params.
            return LayoutInflater.from(parent.context)
                .inflate(layoutRes, parent, false)
        }
    }
}
