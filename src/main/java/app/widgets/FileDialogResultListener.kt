/*
 * Routes BottomFileDialog results to three callbacks: a count violation calls onCancel, a size
 * violation passes the offending file to onSingleFile, and every other bundle passes its files to
 * onMultipleFiles.
 */
package app.widgets

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.file.LocalFile

class FileDialogResultListener(
    private val onCancel: () -> Unit,
    private val onSingleFile: (file: LocalFile) -> Unit,
    private val onMultipleFiles: (files: List<LocalFile>) -> Unit
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        if (bundle.getBoolean(BottomFileDialog.EXTRA_MAX_COUNT_VIOLATED, false)) {
            onCancel()
        } else
            if (bundle.getBoolean(BottomFileDialog.EXTRA_MAX_SIZE_VIOLATED, false)) {
                onSingleFile(BottomFileDialog.getPickedFile(bundle))
            } else {
                // A single-photo result also lands here, as a one-element list built by
                // getPickedFiles.
                onMultipleFiles(BottomFileDialog.getPickedFiles(bundle))
            }
    }
}
