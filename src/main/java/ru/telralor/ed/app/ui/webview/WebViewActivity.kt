/*
 * Shows one page in a WebView under a toolbar with a back button. The link, title and hide-extras
 * flag come from intent extras that createIntent writes. handleDownload enqueues a file and
 * records its id. A receiver registered in onCreateContent and removed in onDestroy reports the
 * outcome of that id on each download-complete broadcast. Back presses walk the WebView history
 * before the activity closes.
 */
package ru.telralor.ed.app.ui.webview

import model.BaseActivity
import model.MosWebViewClient
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.webkit.URLUtil
import app.download.FileHelper
import kotlinx.android.synthetic.main.activity_webview.*
import app.webview.download.onPermissionResult
import app.webview.download.startDownload
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.openAppSettings
import app.ui.util.showToast

class WebViewActivity : BaseActivity(R.layout.activity_webview) {

    private val linkLazy: String by lazy {
        // The !! makes a missing link throw on first read, in setupWebView; createIntent always
        // writes a non-null link.
        intent.getStringExtra(ARG_LINK)!!
    }

    private val titleLazy: String by lazy {
        // createIntent accepts a null title, which shows here as an empty toolbar title.
        intent.getStringExtra(ARG_TITLE).orEmpty()
    }

    private val hideExtrasLazy: Boolean by lazy {
        intent.getBooleanExtra(ARG_HIDE_EXTRAS, false)
    }

    /**
     * A value of -1 means nothing has been enqueued yet. Only the latest enqueue is kept, and
     * every completion broadcast queries this id, not the id carried by the broadcast.
     */
    private var downloadId: Long = -1
    private var downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = downloadId
            // A broadcast that arrives before any enqueue is reported as an error.
            if (id == -1L) {
                showToast(getString(R.string.download_error))
                return
            }

            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cursor = downloadManager.query(DownloadManager.Query().setFilterById(id))
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                // Any other status, such as pending or running, leaves the handler with no toast.
                val message = when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> getString(R.string.download_complete)
                    DownloadManager.STATUS_FAILED -> getString(R.string.download_error)
                    else -> return
                }
                showToast(message)
                cursor.close()
            }
        }
    }

    private fun setupToolbar() {
        toolbar_webv.apply {
            setLeftButton(CustomToolbar.ButtonData(R.drawable.ic_arrow_back_orange))
            setLeftBtnListener { finish() }
            setTitle(titleLazy)
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webv_webv.setBackgroundColor(Color.TRANSPARENT)
        webv_webv.settings.javaScriptEnabled = true
        webv_webv.settings.allowFileAccess = true
        webv_webv.settings.domStorageEnabled = true
        val mosWebViewClient = MosWebViewClient(this, hideExtrasLazy)
        webv_webv.webViewClient = mosWebViewClient
        // Only the URL, content disposition and MIME type go to startDownload; the user agent and
        // content length are dropped.
        webv_webv.setDownloadListener { url, _, contentDisposition, mimetype, _ ->
            startDownload(url, contentDisposition, mimetype)
        }
        webv_webv.loadUrl(linkLazy)
    }

    fun handleDownload(url: String, contentDisposition: String, mimeType: String) {
        // The name guessed from the URL, header and type goes through FileHelper.decodeUrl; a null
        // guess becomes an empty name.
        val decodedUrlEn: String? = URLUtil.guessFileName(url, contentDisposition, mimeType)
        val decodedUrlRu = decodedUrlEn?.let { FileHelper.decodeUrl(it) }.orEmpty()
        val id = FileHelper.enqueueDownload(url, mimeType, decodedUrlRu, this)
        // Stored so downloadReceiver can look up this download's status when a completion
        // broadcast arrives.
        downloadId = id
    }

    /**
     * Its only button opens the app's system settings through openAppSettings.
     */
    fun showNeverAskDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.message_never_ask_download)
            .setPositiveButton(R.string.ok) { _, _ -> openAppSettings() }
            .show()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setupToolbar()
        // Registered before the page loads, so downloads started from the page are heard;
        // onDestroy removes it.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        setupWebView()
    }

    override fun onDestroy() {
        // Unregistering here pairs with the registration in onCreateContent and keeps the receiver
        // from outliving the activity.
        unregisterReceiver(downloadReceiver)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back steps through the pages visited in the WebView and closes the activity only when
        // there is no history left.
        if (webv_webv.canGoBack()) webv_webv.goBack()
        else super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code and grant results go on to onPermissionResult from the download
        // helpers.
        onPermissionResult(requestCode, grantResults)
    }

    companion object Companion {

        private const val ARG_LINK = "ARG_LINK"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_HIDE_EXTRAS = "ARG_HIDE_EXTRAS"

        /**
         * title defaults to an empty string and hideExtras to false. The extra keys are the ones
         * the lazy properties read.
         */
        fun createIntent(
            context: Context,
            link: String,
            title: String? = "",
            hideExtras: Boolean = false
        ): Intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra(ARG_LINK, link)
            putExtra(ARG_TITLE, title)
            putExtra(ARG_HIDE_EXTRAS, hideExtras)
        }
    }
}
