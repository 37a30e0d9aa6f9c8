/*
 * Builds the list delegate that shows a poll type's name and passes taps on the row to
 * clickListener.
 */
package app.poll.type

import model.ListItem
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_poll_type.*
import ru.telralor.ed.R

fun pollTypeAdapterDelegate(clickListener: (PollTypeItem) -> Unit) =
    adapterDelegateLayoutContainer<PollTypeItem, ListItem>(R.layout.item_poll_type,
        { item, _, _ -> item is PollTypeItem }) {
        // Attached once per view holder; item is read at click time, so the currently bound entry
        // is passed.
        containerView.setOnClickListener { clickListener.invoke(item) }
        bind {
            title.text = item.name
        }
    }
