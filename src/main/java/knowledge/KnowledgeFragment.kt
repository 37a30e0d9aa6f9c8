/*
 * Shows a knowledge-base web page in a WebView, either the general info page or one theme's page,
 * below a toolbar that can carry a back button. Setup runs from onViewCreated: the toolbar first,
 * then the WebView, which shows a progress layout and starts loading; KnowledgeWebViewClient hides
 * the progress layout when the page finishes or fails. It also passes each link to handleLink
 * before the WebView may follow it. A download started from the page first asks for storage
 * permission with a RemoteFile as payload, and onPermissionGranted gets that payload back and
 * queues the download.
 */
package knowledge

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import app.download.FileHelper
import app.file.RemoteFile
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import views.ViewIds
import app.ui.util.hide
import app.ui.util.show
import model.BaseFilePickerFragment
import model.MosWebViewClient
import model.handleLink
import model.track
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class KnowledgeFragment : BaseFilePickerFragment(R.layout.fragment_knowledge) {
    // Presenter owned by this fragment
    private val knowledgePresenter: KnowledgePresenter by lazy(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE skips locking, so the first access is expected on a single
        // thread, here the main thread.
        getViewModel(null, null, { ViewModelOwner.from(this, this) }, KnowledgePresenter::class, null)
    }
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: KnowledgePresenter by lazy { knowledgePresenter }
    /**
     * Both arguments come from the bundle that newInstance builds; a missing ARG_SHOW_BACK means
     * no back button.
     */
    private val themeId by lazy { arguments?.getString(ARG_THEME_ID) }
    private val showBack by lazy { arguments?.getBoolean(ARG_SHOW_BACK) ?: false }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupWebView()
        track("knowledge_shown")
    }

    private fun setupToolbar() {
        // The non-null assertion needs the fragment view to exist, which holds because this runs
        // from onViewCreated.
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.apply {
            setTitle(R.string.knowledge_base)
            if (showBack) {
                setLeftBtn(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
                setLeftBtnListener { onDismissCallback() }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        view?.findViewById<WebView>(ViewIds.webView)!!.apply {
            settings.javaScriptEnabled = true
            webViewClient = KnowledgeWebViewClient(requireContext())
            // The progress layout is shown before loadUrl so it covers the whole load; only the
            // client callbacks hide it again.
            this@KnowledgeFragment.view?.findViewById<FrameLayout>(ViewIds.progressLayout)?.show()
            // With themeId "42" the URL is schoolUrl + "webview/info/42"; with a null themeId it
            // ends at "webview/info/".
            val rawUrl = themeId?.let { "${api.ServerSettings.schoolUrl}webview/info/$it" } ?: "${api.ServerSettings.schoolUrl}webview/info/"
            loadUrl(rawUrl)
            setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                startDownload(url, userAgent, contentDisposition, mimetype, contentLength)
            }
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.setSupportZoom(true)
        }
    }

    private fun startDownload(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // The file name comes from the Content-Disposition header, the MIME type or the URL, in
        // that order of preference.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        // The RemoteFile is the Parcelable that returns to onPermissionGranted once permission is
        // given.
        requestWriteStoragePermission(RemoteFile("", url, null, mimetype, fileName))
    }

    override fun onPermissionGranted(parcelable: Parcelable?) {
        // A null payload or one of another type is ignored, so nothing is downloaded.
        val parcel = (parcelable as? RemoteFile) ?: return
        // A missing content type is passed as an empty string.
        FileHelper.enqueueDownload(parcel.url, parcel.contentType ?: "", parcel.storeId, requireContext())
    }

    companion object {
        private const val ARG_THEME_ID = "ru.telralor.ed.app.ui.knowledge.KnowledgeFragment.ARG_THEME_ID"
        private const val ARG_SHOW_BACK = "ru.telralor.ed.app.ui.knowledge.KnowledgeFragment.ARG_SHOW_BACK"

        fun newInstance(themeId: String?, showBack: Boolean) = KnowledgeFragment().apply {
            arguments = bundleOf(
                ARG_THEME_ID to themeId,
                ARG_SHOW_BACK to showBack
            )
        }
    }

    inner class KnowledgeWebViewClient(context: Context) : MosWebViewClient(context) {
        override fun onPageFinished(view: WebView?, url: String?) {
            // The progress layout is hidden on both finish and error, so it cannot stay on screen
            // after a failed load.
            this@KnowledgeFragment.view?.findViewById<FrameLayout>(ViewIds.progressLayout)?.hide()
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            this@KnowledgeFragment.view?.findViewById<FrameLayout>(ViewIds.progressLayout)?.hide()
            super.onReceivedError(view, request, error)
        }

        // Links handled by the fragment are not loaded in the WebView
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            // When handleLink returns true the link is consumed and the WebView does not load it.
            if (!handleLink(request.url.toString()))
                return super.shouldOverrideUrlLoading(view, request)
            return true
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (!handleLink(url ?: ""))
                return super.shouldOverrideUrlLoading(view, url)
            return true
        }
    }
}
