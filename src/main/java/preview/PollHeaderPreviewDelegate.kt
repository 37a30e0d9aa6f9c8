/*
 * Builds the adapter delegate for PreviewHeaderItem rows, which show a title, a description and a
 * list of attached files. The matcher selects items by type, and the inflater creates the row. The
 * binder sets up the nested files adapter once per view holder, then registers a bind block that
 * fills the texts and attachments on every bind.
 */
package preview

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.AttachmentsUtils
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.FilePreviewLayout
import android.view.LayoutInflater
import android.view.ViewGroup

object PollHeaderPreviewDelegate {
    private object PollHeaderMatcher {
        /**
         * This is a type check only; items and position are not used.
         */
        operator fun invoke(item: Any, items: List<ListItem>, position: Int) = item is PreviewHeaderItem
    }

    private object PollHeaderInflater {
        operator fun invoke(parent: ViewGroup, layout: Int): View {
            return LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }
    }

    object PollHeaderBinder {
        operator fun invoke(holder: AdapterDelegateLayoutContainerViewHolder<PreviewHeaderItem>) {
            val attachedFilesList = holder.containerView.findViewById<RecyclerView>(ViewIds.rvHeaderAttachedFiles)
            // Each holder gets one adapter; rebinding only replaces its items.
            val attachedFilesAdapter = AttachmentsUtils.setupFilePreviewAdapter(
                attachedFilesList,
                FilePreviewLayout.ImgSize.Big,
                marginPaddingCommon = R.dimen.default_margin_16,
                baseAttachedFileList = null
            )

            holder.bind {
                holder.containerView.findViewById<TextView>(ViewIds.tvTitle).text = holder.item.name
                (holder.containerView.findViewById<TextView>(ViewIds.tvDescription)).text = holder.item.description
                val attachmentsContainer = holder.containerView.findViewById<View>(ViewIds.rvHeaderAttachedFiles)
                // The list is collapsed when the item has no files; a recycled row's adapter may
                // still hold earlier files, but the list stays hidden.
                attachmentsContainer.visibility = if (holder.item.attachedFiles.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // This uses the same emptiness test as above, so items are only set while the list
                // is visible.
                if (holder.item.attachedFiles.isNotEmpty()) {
                    attachedFilesAdapter.setItems(holder.item.attachedFiles)
                }
            }
        }
    }

    @JvmStatic
    fun createDelegate(): AdapterDelegate<List<ListItem>> = adapterDelegateLayoutContainer<PreviewHeaderItem, ListItem>(
        R.layout.item_preview_poll_header,
        PollHeaderMatcher::invoke,
        PollHeaderInflater::invoke
    ) { PollHeaderBinder(this) }
}
