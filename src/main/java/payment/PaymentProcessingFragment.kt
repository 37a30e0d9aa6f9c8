/*
 * Shows an external payment page in a WebView with JavaScript and DOM storage turned on. The page
 * URL arrives in the fragment arguments, put there by newInstance. An inner WebViewClient checks
 * the URL of each finished page for result markers and tells PaymentViewModel that the payment is
 * in progress or was declined. The toolbar back button dismisses the screen.
 */
package payment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import kotlinx.android.synthetic.main.fragment_payment_processing.*
import model.BaseFragment
import model.BaseViewModel
import model.BaseWebViewClient
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class PaymentProcessingFragment : BaseFragment(R.layout.fragment_payment_processing) {

    private val paymentViewModel by viewModel<PaymentViewModel>()

    override fun getViewModel(): BaseViewModel = viewModel

    private val viewModel: PaymentViewModel by lazy { paymentViewModel }

    override val showLoadingOnStart: Boolean
        get() = false

    /**
     * This is null when the fragment was built without newInstance or with a null URL. In that
     * case setupWebView loads nothing.
     */
    private val paymentUrl: String? by lazy { arguments?.getString(PAYMENT_URL) }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        setupToolbar()
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener {
            onDismissCallback()
        }
        toolbar.setTitle(R.string.payment_processing_title)
        toolbar.setLeftButton(CustomToolbar.ButtonConfig(
                R.drawable.ic_arrow_back_orange))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        with(webview) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webChromeClient = WebChromeClient()
            // requireContext throws if the fragment is not attached. Here it runs from
            // onViewCreated, when a context is present.
            webViewClient = PaymentWebViewClient(requireContext())
            paymentUrl?.let { loadUrl(it) }
        }
    }

    /**
     * The class is inner so that it can reach the fragment's paymentViewModel.
     */
    inner class PaymentWebViewClient(context: Context) : BaseWebViewClient(context) {
        /**
         * The two checks are independent. A URL holding both markers triggers both calls, and a
         * URL holding neither triggers none.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The payment page reports its state through the loaded URL
            if (url?.contains("result=IN_PROGRESS") == true) {
                paymentViewModel.onPaymentInProgress()
            }
            if (url?.contains("result=DECLINED") == true) {
                paymentViewModel.onPaymentDeclined()
            }
        }
    }

    companion object {
        private const val PAYMENT_URL = "PAYMENT_URL"

        /**
         * The URL is stored under PAYMENT_URL, which is the key paymentUrl later reads back.
         */
        fun newInstance(paymentUrl: String?) = PaymentProcessingFragment().apply {
            arguments = bundleOf(PAYMENT_URL to paymentUrl)
        }
    }

}
