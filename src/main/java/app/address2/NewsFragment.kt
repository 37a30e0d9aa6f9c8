/*
 * Shows a single news item. The news object and an id travel in the argument bundle and are passed
 * to AddressViewModel as its parameters. The fragment then renders each news-and-optional-address
 * pair that the view model's addressLiveData emits. On view creation it sets up the toolbar,
 * starts observing, tints the progress indicator and logs a shown event. Each emission hides the
 * progress layout, fills the header texts and toolbar, and loads the news HTML into a WebView
 * whose link taps go through NewsWebViewClient.
 */
package app.address2

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.ui.util.createCircleDrawable
import app.ui.util.dpToPx
import app.ui.util.dtfDateFullMonthComma
import app.ui.util.formatDate
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.setTextOrHide
import app.ui.util.setTextWithLeadingImage
import app.ui.util.tintWithColorRes
import kotlinx.android.synthetic.main.fragment_view_news.*
import model.BaseFragment
import model.EventTracker
import news.model.NewsItem2
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.environment.custom.CustomToolbar

class NewsFragment : BaseFragment(R.layout.fragment_view_news) {

    /**
     * Read lazily from the bundle set by newInstance; requireArguments throws if the fragment was
     * created without arguments.
     */
    private val newsData by lazy { requireArguments().getParcelable<NewsItem2>(ARGUMENT_NEWS_DATA) }
    private val newsId by lazy { requireArguments().getString(ARG_NEWS_ID) }

    /**
     * Resolving the view model forces both lazy argument reads, so arguments must already be
     * attached when it is first used.
     */
    private val addressViewModel: AddressViewModel by viewModel { parametersOf(newsData, newsId) }

    private var isLoaded = false

    companion object NewsFragmentFactory {
        private const val ARGUMENT_NEWS_DATA = "ARGUMENT_NEWS_DATA"
        private const val ARG_NEWS_ID = "ARG_NEWS_ID"

        /**
         * Either value may be null; the lazy readers above then yield null.
         */
        fun newInstance(newsData: NewsItem2?, newsId: String? = null) = NewsFragment().apply {
            arguments = bundleOf(
                ARGUMENT_NEWS_DATA to newsData,
                ARG_NEWS_ID to newsId)
        }
    }

    override val showLoadingOnStart get() = isLoaded

    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: AddressViewModel by lazy { addressViewModel }
    override fun setContentVisibility(value: Int) {
        progressLayout.visibility = value
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        observeNews()
        setupProgressBar()
        // news_id comes only from the NewsItem2, so it falls back to an empty value when no item
        // was passed, even if newsId was.
        EventTracker.track("news_id_shown", mapOf("news_id" to (newsData?.id ?: "")))

    }

    /**
     * The caption prefers localAddressCaption, then news.district, otherwise stays empty, which
     * hides the toolbar address. With an address response the caption gets a 10 dp circle in
     * iconColor, or no image when the color is null. Without a response the text view hides on an
     * empty caption.
     */
    private fun initNews(newsDto: Pair<NewsItem2, AddressResponse?>?) {
        // Runs before the null check, so a null emission still clears the spinner.
        progressLayout.hide()
        newsDto?.let { dto ->
            val news = dto.first
            val addrStr = dto.second?.localAddressCaption ?: news.district ?: ""

            toolbar.setAddressVisible(addrStr.isNotEmpty())
            toolbar.title = news.theme

            tvTheme.setTextOrHide(news.theme)
            dto.second?.let { address ->
                tvAddress.setTextWithLeadingImage(
                    addrStr,
                    address.iconColor?.let { createCircleDrawable(it, 10.dpToPx) })
                toolbar.setAddressWithColor(addrStr, address.iconColor)
            } ?: Unit.apply {
                tvAddress.setTextOrHide(addrStr)
                toolbar.setAddressWithColor(addrStr)
            }
            tvDate.setTextOrHide(news.ts?.formatDate(dtfDateFullMonthComma))
            tvFrom.setTextOrHide(news.from)
            loadHtmlContent(news.text)
        }
    }

    private fun loadHtmlContent(text: String?) {
        text?.let {
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.webViewClient = NewsWebViewClient(this, requireContext())
            // The prepended style keeps images inside the view width at proportional height; the
            // transparent background lets the layout show through.
            webView.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;}</style>$text", "text/html", "UTF-8", null)
        }
    }

    private fun observeNews() {
        observeInFragment(addressViewModel.addressLiveData, ::initNews)
    }

    private fun setupToolbar() {
        toolbar.apply {
            setLeftBtnListener { onDismissCallback() }
            setLeftBtn(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
            setRightBtn(CustomToolbar.ButtonConfig(R.drawable.drawable_empty))
        }
    }

    private fun setupProgressBar() {
        progressLayout.indeterminateDrawable.tintWithColorRes(requireContext(),R.color.colorDarkPeach)
    }
}
