/*
 * Gates WebView downloads behind the write-storage permission. When the permission is already
 * held, startDownload calls handleDownload at once. Otherwise it stores a PendingDownload in a
 * file-level variable and requests the permission. onPermissionResult then resumes or drops that
 * stored download.
 */
package app.webview.download

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.PermissionCallback
import permissions.PermissionUtils
import ru.telralor.ed.app.ui.webview.WebViewActivity

private const val PERMISSION_GRANT_FILES = 3

private var pendingDownload: PermissionCallback? = null

private val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

fun WebViewActivity.startDownload(url: String, contentDisposition: String, mimeType: String) {
    if (PermissionUtils.hasSelfPermissions(this, *STORAGE_PERMISSIONS)) {
        handleDownload(url, contentDisposition, mimeType)
    } else {
        pendingDownload = PendingDownload(this, url, contentDisposition, mimeType)
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, PERMISSION_GRANT_FILES)
    }
}

fun WebViewActivity.onPermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    if (requestCode == PERMISSION_GRANT_FILES) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            pendingDownload?.onGranted()
        } else {
            // The never-ask dialog shows only when a denial comes with no rationale to show.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *STORAGE_PERMISSIONS))
                showNeverAskDialog()
        }

        // Cleared after either outcome, so a later grant cannot replay an earlier download.
        pendingDownload = null
    }
}
