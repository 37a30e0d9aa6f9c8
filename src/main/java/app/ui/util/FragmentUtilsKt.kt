/*
 * Fragment helpers that start system intents, show toasts and search pages through ColorUtils, and
 * drive a single tagged progress dialog for file transfers. Both progress handlers look the dialog
 * up by tag in the parent fragment manager. They create it on the first in-progress update and
 * dismiss it when the work ends, so callers just pass every update in order.
 */
package app.ui.util

import model.BaseFragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.download.FileHelper
import app.file.DownloadingProgress
import app.file.UploadingProgress
import app.widgets.UploadProgressDialog
import logging.AppLogger
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.webview.WebViewActivity

fun Fragment.dialNumber(uri: String?) {
    // Any exception from parsing or starting the dial intent is swallowed, for example when no
    // activity handles ACTION_DIAL. A null or empty uri does nothing.
    try {
        if (!uri.isNullOrEmpty()) {
            val callIntent = Intent()
            callIntent.action = Intent.ACTION_DIAL
            callIntent.data = Uri.parse(uri)
            this.startActivity(callIntent)
        }
    } catch (ignored: Exception) {
    }
}

/**
 * Throws NullPointerException when the fragment has no activity.
 */
fun BaseFragment.requireAppContext(): Context = this.activity?.applicationContext!!

fun Fragment.handleFileDownloadProgress(progress: DownloadingProgress?) {
    AppLogger.d("Download Progress: $progress")

    val supportFragmentManager = this.parentFragmentManager
    // Same tag as handleFileUploadProgress, so downloads and uploads share one dialog.
    val tag = "ru.telralor.ed.app.widgets.FileUploadProgressDialog"
    var dialog = supportFragmentManager.findFragmentByTag(tag) as? UploadProgressDialog
    // A null progress only closes an open dialog and never opens one.
    if (progress == null) {
        dialog?.dismiss()
    } else if (progress.status.inProgress) {
        // The first in-progress update creates and shows the dialog; later updates reuse the
        // instance found by tag.
        if (dialog == null) {
            dialog = UploadProgressDialog()
            dialog.show(supportFragmentManager, tag)
        }
        dialog.bindProgress(progress)
    } else if (progress.status.finished) {
        dialog?.dismiss()
        if (progress.status == DownloadingProgress.DownloadStatus.Failed)
            Toast.makeText(this.requireContext(), R.string.file_download_error, Toast.LENGTH_SHORT).show()
        else if (progress.status == DownloadingProgress.DownloadStatus.Succesful)
            FileHelper.openFile(
                this.requireContext(),
                progress.downloadedFileUri!!,
                progress.downloadedFileMimeType!!
            )
    }
}

fun Fragment.handleFileUploadProgress(progress: UploadingProgress) {
    val supportFragmentManager = this.parentFragmentManager
    val tag = "ru.telralor.ed.app.widgets.FileUploadProgressDialog"
    var dialog = supportFragmentManager.findFragmentByTag(tag) as? UploadProgressDialog

    // A finished upload closes any open dialog and returns before a new one could be created.
    if (progress.isFinished) {
        dialog?.dismiss()
        return
    }

    if (dialog == null) {
        dialog = UploadProgressDialog()
        // Shown at once: the progress below goes into the dialog's views.
        dialog.showNow(supportFragmentManager, tag)
    }

    dialog.updateUploadProgress(progress)
}

fun BaseFragment.runAfterDelay(block: () -> Unit) {
    this.hideKeyboard()

    // Handler() binds to the calling thread's looper, so block runs on that thread about 100 ms
    // after hideKeyboard is called.
    val handler = Handler()
    handler.postDelayed({
        block()
    }, 100)
}

fun Fragment.openWebPage(link: String, title: String = "") {
    val context = this.activity!!
    val i = WebViewActivity.createIntent(context, link, title)
    this.startActivity(i)
}

fun Fragment.composeEmail(email: String) {
    val uri = if (!email.contains("mailto:"))
        "mailto:$email"
    else
        email

    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(uri))

    this.startActivity(intent)
}

fun Fragment.showMessage(text: String?) {
    if (text != null) {
        val context = this.activity
        if (context != null)
            ColorUtils.showToast(context, text)
    }
}

fun Fragment.openSearch(query: String?, searchPageUrl: String? = "https://google.com/search?q=", suffix: String? = "") {
    // Does nothing when the fragment is detached; query, URL and suffix are passed on unchanged,
    // nulls included.
    val context = this.activity
    if (context != null)
        ColorUtils.openSearchPage(context, query, searchPageUrl, suffix)
}
