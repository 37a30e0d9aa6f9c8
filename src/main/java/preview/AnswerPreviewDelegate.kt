/*
 * Builds an adapter delegate that renders PollAnswerItem rows. The matcher picks those items out
 * of the shared ListItem list, and the inflater creates the row view. The binder runs once per new
 * view holder and registers a bind block; on every bind, that block fills the answer text and
 * shows or hides the file preview.
 */
package preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attachment.PollAnswerItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout

object AnswerPreviewDelegate {

    private object AnswerItemMatcher {
        /**
         * Only the item's type is checked; the list and position are ignored.
         */
        operator fun invoke(item: Any, items: List<ListItem>, position: Int) = item is PollAnswerItem
    }

    private object AnswerItemInflater {
        operator fun invoke(parent: ViewGroup, layout: Int): View {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }
    }

    object AnswerItemBinder {
        operator fun invoke(holder: AdapterDelegateLayoutContainerViewHolder<PollAnswerItem>) {
            holder.bind {
                holder.containerView.findViewById<TextView>(ViewIds.tvAnswer).text = holder.getString(R.string.poll_answer_mask, holder.item.answerText)
                val file = holder.item.attachedFile
                // Visibility is reset on each bind, so a recycled row that showed a file is hidden
                // again for an answer without one.
                holder.containerView.findViewById<View>(ViewIds.previewFile).visibility = if (file == null) View.GONE else View.VISIBLE
                // localFile is only set with a non-null file.
                if (file != null) {
                    (holder.containerView.findViewById<FilePreviewLayout>(ViewIds.previewFile)).localFile = file
                }
            }
        }
    }

    @JvmStatic
    fun createDelegate(): AdapterDelegate<List<ListItem>> = adapterDelegateLayoutContainer<PollAnswerItem, ListItem>(
        R.layout.item_preview_answer,
        AnswerItemMatcher::invoke,
        AnswerItemInflater::invoke,
        AnswerItemBinder::invoke
    )

}
