/*
 * Sets up horizontal file-preview lists in a RecyclerView. It adds a spacing decoration sized from
 * a dimension resource, installs a FilePreviewAdapter built with an image size and a remove
 * callback, and sets a horizontal LinearLayoutManager. setupFilePreviewList returns the adapter it
 * installs so callers can feed it items later. The AttachmentsUtils object only forwards to these
 * two extensions.
 */
package app.ui.util

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.claims.delegates.FilePreviewAdapter
import app.file.LocalFile
import app.file.SelectableViewModel
import app.parcel.SpacingItemDecoration
import ru.telralor.ed.app.widgets.FilePreviewLayout

/**
 * The dimension is read in whole pixels through getDimensionPixelSize2 and applied as each item's
 * right offset. Each call adds one more decoration, and their offsets add up, so calling this
 * twice doubles the gap.
 */
fun RecyclerView.addSpacingDecoration(
    @DimenRes spacingRes: Int
) {
    val spacing = context.getDimensionPixelSize2(spacingRes)
    this.addItemDecoration(
        SpacingItemDecoration(
            rightOffset = spacing
        )
    )
}

fun <T: SelectableViewModel> RecyclerView.setupFilePreviewList(
    imgSize: FilePreviewLayout.ImgSize,
    @DimenRes itemSpacing: Int,
    removeHandler: (T) -> Unit
): FilePreviewAdapter<T> {
    val spacing = context.resources.getDimensionPixelSize(itemSpacing)
    val adapter = FilePreviewAdapter<T>(imgSize, removeHandler)

    // Items lie left to right in one row. The spacing is passed as the decoration's first
    // positional argument, with the other three set to zero.
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    this.adapter = adapter
    addItemDecoration(SpacingItemDecoration(spacing, 0, 0, 0))

    return adapter
}

/**
 * The attachment list helpers above, called as AttachmentsUtils.name(...).
 */
object AttachmentsUtils {
    fun addItemSpacing(recyclerView: RecyclerView, @DimenRes spacingRes: Int) =
        recyclerView.addSpacingDecoration(spacingRes)

    fun <T : SelectableViewModel> setupFilePreviewList(
        recyclerView: RecyclerView,
        imgSize: FilePreviewLayout.ImgSize,
        @DimenRes attachmentMargin: Int,
        onFileClick: (T) -> Unit
    ): FilePreviewAdapter<T> = recyclerView.setupFilePreviewList(imgSize, attachmentMargin, onFileClick)

    fun <T : SelectableViewModel> createAdapter(
        recyclerView: RecyclerView,
        imgSize: FilePreviewLayout.ImgSize,
        @DimenRes itemSpacing: Int,
        onFileClick: (T) -> Unit
    ): FilePreviewAdapter<T> = recyclerView.setupFilePreviewList(imgSize, itemSpacing, onFileClick)

    /** A preview list of local files; a null click handler leaves clicks without effect. */
    fun setupFilePreviewAdapter(
        recyclerView: RecyclerView,
        imgSize: FilePreviewLayout.ImgSize,
        @DimenRes marginPaddingCommon: Int,
        baseAttachedFileList: ((LocalFile) -> Unit)? = null
    ): FilePreviewAdapter<LocalFile> =
        recyclerView.setupFilePreviewList(imgSize, marginPaddingCommon, baseAttachedFileList ?: {})
}
