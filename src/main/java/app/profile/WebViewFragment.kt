/*
 * Shows a titled web page, or inline HTML, in a WebView configured from the fragment arguments,
 * and turns downloads started by the page into file downloads. newInstance packs the title, link,
 * hide-extras flag and HTML into arguments, and onViewCreated reads them back to set up the
 * toolbar and WebView. A download goes through startDownload, which wraps it in a RemoteFile and
 * asks for write permission; the download is queued only once onPermissionGranted receives that
 * file back. The download-complete receiver is registered in onViewCreated and unregistered in
 * onDestroyView, so the two calls must stay paired.
 */
package app.profile

import model.BaseFilePickerFragment
import model.MosWebViewClient
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import app.download.FileHelper
import app.download2.DownloadReceiver
import app.file.RemoteFile
import bundle.BundleBuilder
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class WebViewFragment : BaseFilePickerFragment(R.layout.fragment_common_webview) {

    private var downloadReceiver: BroadcastReceiver = DownloadReceiver()

    private fun startDownload(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        // Name comes from Content-Disposition, URL and MIME type, e.g. a URL ending in
        // "/report.pdf" with no disposition yields "report.pdf".
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)

        // здесь удаленный файл
        val file = RemoteFile("", url, null, mimeType, fileName)
        // The file travels with the permission request and returns in onPermissionGranted.
        requestWriteStoragePermission(file)
    }

    /**
     * The start-up loading indicator follows backEnabled, declared below.
     */
    override val showLoadingOnStart get() = backEnabled

    // разрешение на запись получено надо скачать файл
    override fun onPermissionGranted(rawFile: Parcelable?) {
        (rawFile as? RemoteFile)?.let {
            // Only RemoteFile payloads start a download, and a null content type is passed as an
            // empty string.
            FileHelper.enqueueDownload(it.url, it.contentType ?: "", it.storeId, requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onViewCreated, and unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(downloadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listens for DownloadManager completion broadcasts only while the view exists.
        requireActivity().registerReceiver(
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))

        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setLeftBtnListener {
            onDismissCallback()
        }

        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setTitle(arguments?.getString(ARG_TITLE))
        requireView().findViewById<WebView>(ViewIds.webView).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(ViewIds.webView).settings.allowFileAccess = true
        requireView().findViewById<WebView>(ViewIds.webView).settings.domStorageEnabled = true
        // When the flag is missing from the arguments, extras are not hidden.
        requireView().findViewById<WebView>(ViewIds.webView).webViewClient = MosWebViewClient(requireContext(), arguments?.getBoolean(ARG_HIDE_EXTRAS) ?: false)
        // Non-empty HTML takes precedence over the link, and otherwise the link is loaded as is,
        // including the default empty string.
        if (arguments?.getString(ARG_HTML_CONTENT).isNullOrEmpty()) {
            arguments?.getString(ARG_LINK)?.let {
                requireView().findViewById<WebView>(ViewIds.webView).loadUrl(it)
            }
        } else {
            // With a null base URL and UTF-8 text, the HTML is rendered from the argument string.
            requireView().findViewById<WebView>(ViewIds.webView).loadDataWithBaseURL(
                null,
                arguments?.getString(ARG_HTML_CONTENT),
                "text/html",
                "UTF-8",
                null
            )
        }

        // Every download the page triggers is routed into the permission flow.
        requireView().findViewById<WebView>(ViewIds.webView).setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            startDownload(
                url,
                userAgent,
                contentDisposition,
                mimetype,
                contentLength
            )
        }

    }


    private var backEnabled = false

    companion object Factory {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_LINK = "ARG_LINK"
        private const val ARG_HIDE_EXTRAS = "ARG_HIDE_EXTRAS"
        private const val ARG_HTML_CONTENT = "ARG_HTML_CONTENT"

        /**
         * Link and HTML default to empty strings, so callers usually pass one of them.
         */
        fun newInstance(
            title: String,
            link: String = "",
            hideExtras: Boolean,
            htmlContent: String = "",
        ): WebViewFragment {
            return WebViewFragment().apply {
                arguments = BundleBuilder.bundleOf(
                    ARG_TITLE to title,
                    ARG_LINK to link,
                    ARG_HIDE_EXTRAS to hideExtras,
                    ARG_HTML_CONTENT to htmlContent
                )
            }
        }
    }
}
