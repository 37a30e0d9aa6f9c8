/*
 * Shows the user's own promo code with copy and share actions, and a form for entering another
 * code. A code passed to newInstance travels through the fragment arguments into the view model's
 * creation parameters. onCreate asks the view model to refresh user info, and onViewCreated
 * configures the views before subscribing to three live data sources and one apply-result flow.
 * Data updates choose which entry views are visible, loading states switch between the progress
 * bar and the content, and an apply result opens a dialog. The send button's enabled state is
 * recomputed from the input text and two loading states.
 */
package promo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.profile.ConfirmationDialog
import app.ui.util.addAfterTextChangedListener
import app.ui.util.getColorCompat
import app.ui.util.hide
import app.ui.util.observeDataState
import app.ui.util.observeNotNullInFragment
import app.ui.util.show
import app.ui.util.tintWithColor
import app.ui.util.toStringOrNull
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import model.BaseFragment
import model.Event
import model.UiState as State
import model.trackEvent
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import app.scores.PromoCodeEnterResult

class PromoCodeFragment : BaseFragment(R.layout.fragment_promo_code) {

    /**
     * Read lazily on first use, which is the view model's creation. It is null when the fragment
     * was built without arguments rather than through newInstance.
     */
    private val promoCodeArg: String? by lazy { arguments?.getString(ARG_PROMO_CODE) }

    /**
     * Created on first access with promoCodeArg as its parameter. Because onCreate touches it,
     * arguments must already be set by then.
     */
    private val viewModel: PromoCodeViewModel by viewModel { parametersOf(promoCodeArg) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed in onCreate, so the refresh runs once per fragment creation and not again each
        // time the view is recreated.
        viewModel.refreshUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tintProgressBar()
        setupToolbar()
        setupClickListeners()
        setupInputListener()
        // Observers are registered last, so every view they update has already been set up.
        observeViewModel()
        trackEvent("loyalty_promokod_open")
    }

    private fun tintProgressBar() {
        // The same id is treated as a plain View in handleInitDataState, but here it must really
        // be a ProgressBar to reach its indeterminate drawable.
        requireView().findViewById<ProgressBar>(R.id.progressLayout).run {
            val drawable = this.indeterminateDrawable
            drawable.tintWithColor(requireContext().getColorCompat(R.color.colorDarkPeach))
        }
    }

    private fun setupToolbar() = with(requireView().findViewById<CustomToolbar>(R.id.toolbar)) {
        setTitle(R.string.promo_code)
        setLeftBtnListener { onDismissCallback() }
        setLeftButton(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
    }

    private fun setupClickListeners() {
        requireView().findViewById<Button>(R.id.btnSendPromoCode).setOnClickListener {
            hideKeyboard()
            trackEvent("loyalty_promokod_entry")
            // A null text becomes an empty string. The button is normally enabled only for
            // non-blank input.
            viewModel.applyPromoCode(
                requireView().findViewById<EditText>(R.id.etEnterPromoCode).text.toStringOrNull().orEmpty()
            )
        }

        requireView().findViewById<ImageButton>(R.id.btnCopyPromoCode).setOnClickListener {
            val context = requireContext()
            // The non-null assertion throws if the clipboard service cannot be obtained.
            val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)!!
            val clipData = ClipData.newPlainText(
                context.getString(R.string.promo_code),
                requireView().findViewById<EditText>(R.id.tvPromoCode).text.toString()
            )
            clipboardManager.setPrimaryClip(clipData)
            showSnackbarResDefaults(R.string.promo_code_copied)
        }

        requireView().findViewById<ImageButton>(R.id.btnSharePromoCode).setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                // The same code is passed as both format arguments of share_promo_code.
                putExtra(
                    Intent.EXTRA_TEXT,
                    getString(
                        R.string.share_promo_code,
                        requireView().findViewById<EditText>(R.id.tvPromoCode).text.toString(),
                        requireView().findViewById<EditText>(R.id.tvPromoCode).text.toString()
                    )
                )
                type = "text/plain"
            }

            // A null title leaves the chooser with the system's default heading.
            val shareIntent = Intent.createChooser(sendIntent, null)
            startActivity(shareIntent)
        }
    }

    private fun setupInputListener() {
        requireView().findViewById<EditText>(R.id.etEnterPromoCode)
            .addAfterTextChangedListener { updateSendButton() }
    }

    private fun observeViewModel() {
        // promoStateLive drives which views show, promoResultLive drives the progress and content
        // swap, and checkResultLive only re-evaluates the send button.
        observeNotNullInFragment(viewModel.promoStateLive, ::handleData)
        observeNotNullInFragment(viewModel.promoResultLive, ::handleInitDataState)
        observeNotNullInFragment(viewModel.checkResultLive, ::handleRefreshDataState)
        observeDataState(
            viewModel.applyResultFlow,
            onData = ::handlePromoCodeEnterResult,
            onState = ::handlePromoCodeEnterResultState
        )
    }

    private fun handleData(data: PromoCodeViewModel.Data) {
        fillPromoCodeField(data)
        if (data.canEnterPromoCode) {
            showEnteredCode(data)
        } else {
            showEntryForm()
        }
    }

    private fun handleInitDataState(event: Event<State>) {
        // peekContent reads the state without consuming the event, so a repeated delivery still
        // sets visibility.
        val isLoading = event.peekContent() is State.Loading
        requireView().findViewById<View>(R.id.progressLayout).isVisible = isLoading
        requireView().findViewById<View>(R.id.contentContainer).isVisible = isLoading.not()
    }

    private fun handleRefreshDataState(event: Event<State>) {
        // The state argument is unused, because updateSendButton reads both loading states
        // directly from the view model.
        updateSendButton()
    }

    private fun handlePromoCodeEnterResult(result: PromoCodeEnterResult?) {
        // Null results are skipped, and clearApplyResult runs before the dialog opens; these two
        // steps together keep the handler from acting on a result that has already been handled.
        if (result == null) return
        viewModel.clearApplyResult()
        val title = getString(if (result.successful) R.string.sended else R.string.error)

        ConfirmationDialog.Builder()
            .setTitle(title)
            .setMessage(result.message)
            .setCancelable(true)
            .setCloseOnTouchOutside(false)
            .withOkButton(R.string.ok)
            .show(fragmentManagerSafe)
    }

    private fun handlePromoCodeEnterResultState(state: State) {
        val isLoading = state is State.Loading
        requireView().findViewById<View>(R.id.loadingSendPromoCode).isVisible = isLoading

        // The send button is hidden while a request runs, and it stays hidden after
        // hasUsedPromoCode reports true.
        val showButton = !isLoading && !viewModel.hasUsedPromoCode()
        requireView().findViewById<View>(R.id.btnSendPromoCode).isVisible = showButton

        handleViewState(state)
    }

    private fun showEnteredCode(data: PromoCodeViewModel.Data) {
        requireView().findViewById<View>(R.id.tvEnterDetails).show()

        requireView().findViewById<View>(R.id.tvCanEnterAfterFirstSeptember).hide()

        // With a used code, the field is locked, grey and shows that code, and the button is
        // hidden. Otherwise the invitation code is prefilled. For example, a blank invitation code
        // leaves the button disabled until typing calls updateSendButton.
        val hasCode = data.usedPromoCode.code != null
        requireView().findViewById<EditText>(R.id.etEnterPromoCode).isEnabled = !hasCode
        requireView().findViewById<Button>(R.id.btnSendPromoCode).isVisible = !hasCode

        requireView().findViewById<EditText>(R.id.etEnterPromoCode).setTextColor(
            requireContext().getColorCompat(if (hasCode) R.color.colorGreyText else R.color.colorBlack)
        )

        if (hasCode) {
            requireView().findViewById<EditText>(R.id.etEnterPromoCode).setText(data.usedPromoCode.code)
        } else {
            requireView().findViewById<EditText>(R.id.etEnterPromoCode).setText(data.invitationPromoCode.code)

            requireView().findViewById<Button>(R.id.btnSendPromoCode).isEnabled =
                data.invitationPromoCode.code.isNullOrBlank().not()
        }
    }

    private fun fillPromoCodeField(data: PromoCodeViewModel.Data) {
        requireView().findViewById<EditText>(R.id.tvPromoCode).setText(data.promoCode.code)
    }

    private fun showEntryForm() {
        // This branch hides every entry view and shows only the tvCanEnterAfterFirstSeptember
        // notice.
        requireView().findViewById<View>(R.id.dividerYourPromoCode).hide()
        requireView().findViewById<View>(R.id.tvEnterPromoCode).hide()
        requireView().findViewById<View>(R.id.etEnterPromoCode).hide()
        requireView().findViewById<View>(R.id.btnSendPromoCode).hide()
        requireView().findViewById<View>(R.id.tvEnterDetails).hide()
        requireView().findViewById<View>(R.id.tvCanEnterAfterFirstSeptember).show()
    }

    // Sending is allowed only with a typed code and while no request is running.
    private fun updateSendButton() {
        // A live value that is still null counts as not loading, because null is not
        // State.Loading. For example, text "ABC" with no states posted yet enables the button.
        requireView().findViewById<Button>(R.id.btnSendPromoCode).isEnabled =
            requireView().findViewById<EditText>(R.id.etEnterPromoCode).text.isBlank().not() &&
                viewModel.checkResultLive.value?.peekContent() is State.Loading == false &&
                viewModel.promoResultLive.value?.peekContent() is State.Loading == false
    }

    companion object Factory {

        private const val ARG_PROMO_CODE = "ARG_PROMO_CODE"

        /**
         * Stores the code under ARG_PROMO_CODE, where promoCodeArg reads it back.
         */
        fun newInstance(promoCode: String): PromoCodeFragment {
            return PromoCodeFragment().apply {
                arguments = bundleOf(
                    ARG_PROMO_CODE to promoCode
                )
            }
        }
    }
}
