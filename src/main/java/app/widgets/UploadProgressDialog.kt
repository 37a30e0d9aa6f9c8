/*
 * Shows a non-cancelable dialog with a file name, a progress bar and two size labels, updated from
 * download or upload progress objects. onCreateDialog() binds the view fields, so every update
 * method must run after the dialog exists. bindProgress() routes download states to the running,
 * success or pending display, while updateUploadProgress() handles uploads directly.
 */
package app.widgets

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.download.FileHelper
import app.file.DownloadingProgress
import app.file.DownloadingProgress.DownloadStatus
import app.file.UploadingProgress
import app.ui.util.hide
import ru.telralor.ed.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UploadProgressDialog() : DialogFragment() {

    init {
        // Keeps the fragment's dialog from being dismissed by back press or outside touch.
        isCancelable = false
    }

    /**
     * Assigned in onCreateDialog(); any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressUpload: ProgressBar
    private lateinit var tvFileName: TextView
    private lateinit var tvFileSize: TextView
    private lateinit var tvUploadedSize: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        val layoutView = inflater.inflate(R.layout.dialog_file_upload_progress, null, false)

        progressUpload = layoutView.findViewById(R.id.progressUpload)
        tvFileName = layoutView.findViewById(R.id.tvFileName)
        tvFileSize = layoutView.findViewById(R.id.tvFileSize)
        tvUploadedSize = layoutView.findViewById(R.id.tvUploadSize)
        val builder = MaterialAlertDialogBuilder(requireContext())
                .setView(layoutView)
                .setCancelable(false)

        return builder.create()
    }

    fun bindProgress(progress: DownloadingProgress) {
        val file = progress.file

        tvFileName.text = file.name

        // Other statuses only update the file name and leave the rest as it was.
        when (progress.status) {
            DownloadStatus.Running -> showRunningProgress(progress)
            DownloadStatus.Succesful -> showSuccess()
            DownloadStatus.Pending, DownloadStatus.Paused -> showPending()
            else -> {}
        }
    }

    fun showSuccess() {
        tvFileSize.visibility = View.VISIBLE
        tvUploadedSize.visibility = View.VISIBLE
        progressUpload.progress = progressUpload.max
        // Copies the total shown in tvFileSize, so it reads right only after a running or upload
        // update has filled that label.
        tvUploadedSize.text = tvFileSize.text
    }

    private fun showRunningProgress(downloadingProgress: DownloadingProgress) {
        // A non-positive total means the size is unknown, so the pending display is used. E.g.
        // total 2048 and downloaded 512 give max 2048 and progress 512, a quarter-full bar.
        if (downloadingProgress.totalBytes > 0) {
            progressUpload.isIndeterminate = false
            tvUploadedSize.visibility = View.VISIBLE
            tvFileSize.visibility = View.VISIBLE
            tvFileSize.text = FileHelper.formatFileSize(downloadingProgress.totalBytes)
            tvUploadedSize.text = FileHelper.formatFileSize(downloadingProgress.downloadedBytes)
            progressUpload.max = downloadingProgress.totalBytes.toInt()
            progressUpload.progress = downloadingProgress.downloadedBytes.toInt()
        } else {
            showPending()
        }
    }

    fun showPending() {
        progressUpload.isIndeterminate = true
        tvUploadedSize.hide()
        tvFileSize.hide()
    }

    fun updateUploadProgress(uploadProgress: UploadingProgress) {
        val file = uploadProgress.file
        // A finished upload, or one without a file, leaves the dialog as last drawn.
        if (uploadProgress.isFinished || file == null) return

        tvFileName.text = file.fullName
        tvFileSize.text = FileHelper.formatFileSize(file.size)
        tvUploadedSize.text = FileHelper.formatFileSize(uploadProgress.uploaded)

        // The labels are updated in both branches; only the bar switches between indeterminate and
        // determinate.
        if (uploadProgress.isIntermediate) {
            progressUpload.isIndeterminate = true
        } else {
            progressUpload.isIndeterminate = false
            progressUpload.max = file.size.toInt()
            progressUpload.progress = uploadProgress.uploaded.toInt()
        }
    }

    companion object

}
