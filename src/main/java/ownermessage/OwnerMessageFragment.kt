/*
 * Shows the owner-message HTML that the server builds for the poll being created, as one step of
 * the new-poll flow, and lets the user send the poll. After the views are set up, the fragment
 * subscribes to the view model: the HTML loads into the WebView, the poll DTO sets the step
 * counter in the title, an alert event opens a confirmation dialog, and progress values go to the
 * upload progress handler. The send button starts poll creation. When the poll is created, the
 * view model raises the alert. Pressing OK in that dialog reaches onResult, which navigates to the
 * poll list and logs an analytics event.
 */
package ownermessage

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatButton
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.AdapterUtils
import app.ui.util.composeEmail
import app.ui.util.dialNumber
import app.ui.util.handleFileUploadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.openLink
import app.ui.util.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import model.Analytics
import model.BaseFragment
import model.openLink
import model.MosWebViewClient
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds

class OwnerMessageFragment : BaseFragment(R.layout.fragment_owner_message), ResultCallback {

    private val sharedViewModel: OwnerMessageViewModel by viewModel()

    /**
     * This is only an alias of sharedViewModel, so getViewModel and the observers work with the
     * same Koin-provided instance.
     */
    private val ownViewModel: OwnerMessageViewModel by lazy { sharedViewModel }

    override fun getViewModel(): OwnerMessageViewModel = ownViewModel

    override val showLoadingOnStart: Boolean get() = loaded

    private var loaded: Boolean = false


    /**
     * The views are configured before observing starts, so any value the view model delivers meets
     * a ready WebView and toolbar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupWebView()
        observeViewModel()
    }

    private fun setupToolbar() {
        // The title set here stays until handleNewPollDto swaps in the step counter; the back
        // button goes to onDismissCallback.
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).apply {
            setLeftBtnListener { onDismissCallback() }
            setLeftBtnIcon(CustomToolbar.ButtonIcon(R.drawable.ic_arrow_back_orange))
            setTitle(R.string.new_oss)
            setLeftBtnEnabled(true)
        }
    }

    private fun setupWebView() {
        requireView().findViewById<WebView>(ViewIds.webView).apply {
            // Both the request-based and the string-based overloads go to shouldOpenUrl. A null
            // string URL is turned into an empty string first.
            webViewClient = object : MosWebViewClient(requireContext()) {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                    return shouldOpenUrl(AdapterUtils.toUrlString(request.url))
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return shouldOpenUrl(url ?: "")
                }
            }
            // The transparent background lets the fragment layout show behind the HTML page.
            setBackgroundColor(Color.TRANSPARENT)
            settings.defaultFontSize = 14
        }
        requireView().findViewById<AppCompatButton>(ViewIds.sendButton).setOnClickListener(::onSendClicked)
    }

    private fun observeViewModel() {
        observeInFragment(sharedViewModel.messageLiveData, ::loadMessageToWebView)
        observeEventsInFragment(sharedViewModel.alertLiveData, ::handleAlertEvent)
        observeInFragment(sharedViewModel.newPollDtoLiveData, ::handleNewPollDto)
        observeNotNullInFragment(sharedViewModel.progress, this::handleFileUploadProgress)
    }

    /**
     * For example, a pair of (3, 5) fills the new_step string with 3 and 5. A null DTO or a null
     * pair keeps the new_oss title.
     */
    private fun handleNewPollDto(newPollDto: NewPollDto?) {
        if (newPollDto != null) {
            // flowPairFor gives this step's position and the flow length.
            with(newPollDto.flowPairFor(NewPollStep.OWNER_MESSAGE)) {
                if (this != null) {
                    requireView().findViewById<CustomToolbar>(ViewIds.toolbar)
                        .setTitleText(getString(R.string.new_step, this.first, this.second))
                }
            }
        }
    }

    private fun handleAlertEvent(unit: Unit) {
        // The fragment-manager tag "ConfirmationDialog" stops a duplicate dialog when another
        // alert event arrives. ALERT_DIALOG_TAG is a separate label, and only onResult matches it.
        if (isDialogAbsent("ConfirmationDialog")) {
            val newInstance = ConfirmationDialog.Builder()
                .setButton(R.string.close)
                .setTitle(getString(R.string.dialog_title_post))
                .setMessage(getString(R.string.dialog_create_oss))
                .setTag(ALERT_DIALOG_TAG)
                .setCancelable(false)
                .setCancelOnTouchOutside(false)
                .build()
                .apply {
                    // The request code 0 is never read. Results are told apart only by the label
                    // in onResult.
                    setTargetFragment(this@OwnerMessageFragment, 0)
                }
            newInstance.show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }


    // Sends phone and mail links to their apps, everything else to the link opener.
    private fun shouldOpenUrl(url: String): Boolean {
        if (url.startsWith("tel:")) {
            dialNumber(url)
        } else if (url.startsWith("mailto:")) {
            composeEmail(url)
        } else {
            openLink(url)
        }
        // Returning true for every URL keeps the WebView on the message page; each link is handed
        // outside it.
        return true
    }

    private fun loadMessageToWebView(message: String?) {
        if (message != null) {
            requireView().findViewById<WebView>(ViewIds.webView).apply {
                show()
                // The HTML is passed as a UTF-8 string with null base and history URLs, so the
                // page has no server origin for relative links.
                loadDataWithBaseURL(null, message, "text/html", "UTF-8", null)
            }
        }
    }

    /**
     * The unused view parameter makes the signature match the click-listener reference.
     */
    private fun onSendClicked(view: View) {
        sharedViewModel.createPoll()
    }

    /**
     * Only OK from the alert dialog navigates to the poll list and logs "oss_send". Other buttons
     * and labels fall through with no action.
     */
    override fun onResult(event: ButtonItem) {
        when (event.label) {
            ALERT_DIALOG_TAG -> when (event.button) {
                Outcome.OK -> {
                    sharedViewModel.showResultDialog()
                    Analytics.logEvent("oss_send")
                }
                else -> {
                }
            }
        }
    }

    companion object {
        private const val ALERT_DIALOG_TAG = "ALERT_DIALOG_TAG"

        fun createInstance(): OwnerMessageFragment {
            return OwnerMessageFragment()
        }
    }
}
