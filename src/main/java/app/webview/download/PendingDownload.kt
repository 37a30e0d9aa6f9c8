package app.webview.download

import java.lang.ref.WeakReference
import permissions.PermissionCallback
import ru.telralor.ed.app.ui.webview.WebViewActivity

/** Resumes a download once the storage permission has been granted; holds the activity weakly. */
internal class PendingDownload(
    target: WebViewActivity,
    private val url: String,
    private val contentDisposition: String,
    private val mimeType: String
) : PermissionCallback {
    private val activity = WeakReference(target)

    /**
     * If the activity has already been collected, the grant is ignored and no download starts.
     */
    override fun onGranted() {
        activity.get()
            ?.handleDownload(url, contentDisposition, mimeType)
    }
}
