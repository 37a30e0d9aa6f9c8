package poll2

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_poll_result_header.*
import model.ListItem
import ru.telralor.ed.R
import app.ui.util.hide

/** The results header of a finished poll: its title and the number of voters. */
fun questionDelegate(): AdapterDelegate<List<ListItem>> =
    adapterDelegateLayoutContainer<PollStatsItem, ListItem>(R.layout.item_poll_result_header) {
        bind {
            tvPollTitle.text = context.getString(R.string.poll_results_title)
            tvTotalVoted.text = context.getString(R.string.poll_total_voted, item.votersCount)
            tvVoted.hide()
        }
    }
