package app.ui.util

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import app.claims.delegates.FilePreviewAdapter
import app.file.SelectableViewModel
import ru.telralor.ed.app.widgets.FilePreviewLayout

/*
 * The names the poll, claim and preview rows call for their attached-file preview row; each is
 * setupFilePreviewList. Callers keep the adapter and refill it with setItems on every bind.
 */

fun <T : SelectableViewModel> RecyclerView.createFilePreviewAdapter(
    imgSize: FilePreviewLayout.ImgSize,
    @DimenRes marginRight: Int,
    onFileClick: ((T) -> Unit)? = null
): FilePreviewAdapter<T> = setupFilePreviewList(imgSize, marginRight, onFileClick ?: {})

fun <T : SelectableViewModel> RecyclerView.bindFilePreviews(
    imgSize: FilePreviewLayout.ImgSize,
    @DimenRes marginRight: Int,
    onFileClick: ((T) -> Unit)?
): FilePreviewAdapter<T> = setupFilePreviewList(imgSize, marginRight, onFileClick ?: {})

fun <T : SelectableViewModel> createPreviewAdapter(
    recyclerView: RecyclerView,
    imageSize: FilePreviewLayout.ImgSize,
    @DimenRes spacingRes: Int,
    onRemoteFileClicked: ((T) -> Unit)?
): FilePreviewAdapter<T> = recyclerView.setupFilePreviewList(imageSize, spacingRes, onRemoteFileClicked ?: {})

/** Previews without a click action (the poll being created shows its own local files). */
fun setupFilePreview(
    recyclerView: RecyclerView,
    itemSize: FilePreviewLayout.ImgSize,
    @DimenRes viewPaddingResId: Int,
    onFileClick: ((SelectableViewModel) -> Unit)?
): FilePreviewAdapter<SelectableViewModel> = recyclerView.setupFilePreviewList(itemSize, viewPaddingResId, onFileClick ?: {})
