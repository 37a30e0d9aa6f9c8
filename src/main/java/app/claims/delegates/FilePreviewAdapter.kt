/*
 * Shows file previews in a RecyclerView, each drawn by a FilePreviewLayout built at the adapter's
 * image size. setItems swaps the whole list and redraws every row. onBindViewHolder passes the
 * item at a row's position to its holder, which keeps it so that a tap reports that item to the
 * optional click callback.
 */
package app.claims.delegates

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.file.SelectableViewModel
import ru.telralor.ed.app.widgets.FilePreviewLayout

class FilePreviewAdapter<T : SelectableViewModel>(
    private val imgSize: FilePreviewLayout.ImgSize,
    private val onItemClick: ((file: T) -> Unit)? = null,
) : RecyclerView.Adapter<FilePreviewAdapter.FilePreviewHolder<T>>() {

    private var items = emptyList<T>()

    /**
     * The list is replaced by reference with no diffing, so notifyDataSetChanged is needed to
     * rebind every visible row to the new items.
     */
    fun setItems(value: List<T>) {
        items = value
        notifyDataSetChanged()
    }

    class FilePreviewHolder<T: SelectableViewModel>(
        private val filePreview: FilePreviewLayout,
        private val onClick: ((file: T) -> Unit)?
    ) : RecyclerView.ViewHolder(filePreview) {
        /**
         * Holds the item from the latest bind, so a recycled holder reports the row it shows now
         * rather than an earlier one.
         */
        private lateinit var currentFile: T

        init {
            // The listener is attached once, when the holder is created, not on each bind.
            filePreview.setOnClickListener(::handleClick)
        }

        private fun handleClick(view: View) {
            // With no callback given, a tap does nothing.
            onClick?.invoke(currentFile)
        }

        fun bind(file: T) {
            currentFile = file
            filePreview.filePreview = file
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilePreviewHolder<T> {
        val context = parent.context
        val filePreviewLayout = FilePreviewLayout(context, imgSize)
        return FilePreviewHolder(filePreviewLayout, onItemClick)
    }

    override fun onBindViewHolder(holder: FilePreviewHolder<T>, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

}
