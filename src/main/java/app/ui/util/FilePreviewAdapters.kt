package app.ui.util

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.claims.delegates.FilePreviewAdapter
import app.file.SelectableViewModel
import app.parcel.SpacingItemDecoration
import ru.telralor.ed.app.widgets.FilePreviewLayout

/*
 * The horizontal row of attached-file previews that poll, claim and preview items show: a
 * FilePreviewAdapter set on the list with a horizontal layout and the given gap after each preview.
 * Callers keep the adapter and refill it with setItems on every bind.
 */

fun <T : SelectableViewModel> RecyclerView.createFilePreviewAdapter(
    imgSize: FilePreviewLayout.ImgSize,
    @DimenRes marginRight: Int,
    onFileClick: ((T) -> Unit)? = null
): FilePreviewAdapter<T> {
    val previewAdapter = FilePreviewAdapter(imgSize, onFileClick)
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    adapter = previewAdapter
    addItemDecoration(SpacingItemDecoration(rightOffset = resources.getDimensionPixelSize(marginRight)))
    return previewAdapter
}

fun <T : SelectableViewModel> RecyclerView.bindFilePreviews(
    imgSize: FilePreviewLayout.ImgSize,
    @DimenRes marginRight: Int,
    onFileClick: ((T) -> Unit)?
): FilePreviewAdapter<T> = createFilePreviewAdapter(imgSize, marginRight, onFileClick)

fun <T : SelectableViewModel> createPreviewAdapter(
    recyclerView: RecyclerView,
    imageSize: FilePreviewLayout.ImgSize,
    @DimenRes spacingRes: Int,
    onRemoteFileClicked: ((T) -> Unit)?
): FilePreviewAdapter<T> = recyclerView.createFilePreviewAdapter(imageSize, spacingRes, onRemoteFileClicked)

/** Previews without a click action (the poll being created shows its own local files). */
fun setupFilePreview(
    recyclerView: RecyclerView,
    itemSize: FilePreviewLayout.ImgSize,
    @DimenRes viewPaddingResId: Int,
    onFileClick: ((SelectableViewModel) -> Unit)?
): FilePreviewAdapter<SelectableViewModel> = recyclerView.createFilePreviewAdapter(itemSize, viewPaddingResId, onFileClick)
