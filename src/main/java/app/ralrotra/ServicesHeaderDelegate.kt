/*
 * Supplies an adapter delegate that renders PlaceholderItem entries as a header row. The row's
 * title always comes from the services header string resource.
 */
package app.ralrotra

import android.widget.TextView
import views.ViewIds
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import ru.telralor.ed.R

object ServicesHeaderDelegate {
fun createDelegate(): AdapterDelegate<List<ListItem>> {
    return adapterDelegateLayoutContainer<PlaceholderItem, ListItem>(R.layout.item_common_header) {
        // The bound text ignores the item, so every PlaceholderItem shows the same header.
        bind {
            containerView.findViewById<TextView>(ViewIds.title).text =
                    getString(R.string.services_header)
        }
    }
}
}
