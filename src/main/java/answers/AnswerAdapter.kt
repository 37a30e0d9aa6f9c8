/*
 * Builds an adapter delegate that shows OSS poll answers as locked rows inside a list of ListItem.
 * The delegate takes only PollAnswerItem entries whose pollType is OSS. For each matching item,
 * the bind block fills a row inflated from item_answer. The custom inflater inflates against the
 * parent without attaching to it, so the adapter can attach the row itself.
 */
package answers

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.attachment.PollAnswerItem
import app.ui.util.hide
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import views.ViewIds
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.PollType

/**
 * Items of other types or poll types are left for other delegates. The check ignores the position
 * and list arguments. In bind, the label uses bindingAdapterPosition + 1, so the row at position 0
 * reads as answer 1.
 */
fun createAnswerAdapterDelegate(
): c_2<List<ListItem>> = adapterDelegateLayoutContainer<PollAnswerItem, ListItem>(
    R.layout.item_answer,
    { item, _, _ -> item is PollAnswerItem && item.pollType == PollType.OSS },
    block = {
        bind {
            // Answers are shown dimmed and read-only, without the delete button
            (containerView?.findViewById<View>(ViewIds.clAnswer) as ConstraintLayout).alpha = 0.6f
            (containerView?.findViewById<View>(ViewIds.tvAnswerNumber) as TextView).text = getString(R.string.answer_n, bindingAdapterPosition + 1)
            (containerView?.findViewById<View>(ViewIds.etAnswer) as AppCompatEditText).setText(item.answerText)
            (containerView?.findViewById<View>(ViewIds.etAnswer) as AppCompatEditText).isEnabled = false
            containerView?.findViewById<View>(ViewIds.ivDelete)!!.hide()
        }
    },
    layoutInflater = { parent, layoutRes ->
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }
)
