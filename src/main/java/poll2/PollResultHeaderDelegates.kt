/*
 * Binds the poll title row. The title text comes from the string resource id stored in the
 * PollTitleItem, and both vote-count views are hidden on every bind.
 */
package poll2

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_poll_result_header.*
import model.ListItem
import ru.telralor.ed.R
import app.ui.util.hide

fun headerDelegate(): AdapterDelegate<List<ListItem>> =
    adapterDelegateLayoutContainer<PollTitleItem, ListItem>(R.layout.item_poll_result_header) {
        bind {
            tvPollTitle.text = context.getString(item.titleRes)
            tvTotalVoted.hide()
            tvVoted.hide()
        }
    }
