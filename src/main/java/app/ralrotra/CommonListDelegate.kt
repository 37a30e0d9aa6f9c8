/*
 * Builds an adapter delegate that shows each Service as a row titled with its name and forwards
 * taps to a callback.
 */
package app.ralrotra

import android.widget.TextView
import services.Service
import views.ViewIds
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import ru.telralor.ed.R

object CommonListDelegate {
/**
 * Builds the row for one Service; a tap hands that item to clickListener.
 */
fun createDelegate(clickListener: (item: Service) -> Unit): AdapterDelegate<List<ListItem>> {
    return adapterDelegateLayoutContainer<Service, ListItem>(R.layout.item_common_list) {
        // The listener is set once per view holder. It reads item at tap time, so it reports
        // whichever Service is currently bound.
        containerView.setOnClickListener {
            clickListener(item)
        }

        bind {
            // The title view is looked up on every bind.
            containerView.findViewById<TextView>(ViewIds.title).text = item.name
        }
    }
}
}
