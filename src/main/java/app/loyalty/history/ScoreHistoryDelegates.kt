/*
 * Builds the list-row delegate for score history entries. Each ScoresActionHistory row shows its
 * date, hidden when absent, its action name, and its score count, grouped and placed inside the
 * plus-scores string.
 */
package app.loyalty.history

import model.ItemIdentity
import app.scores.ScoresActionHistory
import app.ui.util.DateTimeUtils
import app.ui.util.formatGrouped
import app.ui.util.setTextOrHide
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_scores_action_history.*
import ru.telralor.ed.R

fun createHistoryDelegate(): AdapterDelegate<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<ScoresActionHistory, ItemIdentity>(R.layout.item_scores_action_history) {
        bind {
            tvDate.apply {
                setTextOrHide(item.date?.format(DateTimeUtils.longDateTimeFormat))
            }

            name.title = item.action

            // A null score is inserted as an empty string, so the value field still shows the mask
            // text.
            name.value = context.getString(R.string.plus_scores_mask, item.scores?.formatGrouped() ?: "")
        }
    }

}
