/*
 * Runs a form for sending a message with an email, a subject, a body, an address picked from a
 * spinner and attached files, and submits it through FeedbackViewModel. State from the view model
 * flows in through observers that fill the email field, the spinner, the file list and the upload
 * progress. User actions flow back through selectAddress, setFiles, removeFile and submit. The
 * send button is re-evaluated after every text edit and spinner pick. Outcomes come back as
 * confirmation dialogs whose button presses return through onResult, matched by the dialog's tag
 * label.
 */
package app.quariria

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.FullWidthSpinnerAdapter
import app.attachments.AddressSpinnerItem
import app.download.HelpLinks
import app.download.megabytesToBytes
import app.parcel.SpinnerItemListener
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.profile.showErrorResponseFromFragment
import app.ui.util.AttachmentsUtils
import app.ui.util.EmailValidator
import app.ui.util.getTextString
import app.ui.util.handleFileUploadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.openWebPage
import app.ui.util.scrollToBottom
import com.bumptech.glide.Glide
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.fragment_post_uo.*
import kotlinx.android.synthetic.main.item_attached_file.*
import model.Analytics
import model.BaseFilePickerFragment
import model.DelegatesAdapter
import model.ItemIdentity
import model.RateTypeListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.RateTypeRequest
import app.file.LocalFile
import ru.telralor.ed.environment.custom.CustomToolbar

/**
 * Implements ResultCallback so that dialogs shown with this fragment as their target can report
 * which button was pressed.
 */
class QuariRiaFragment : BaseFilePickerFragment(R.layout.fragment_post_uo), ResultCallback {

    private val feedbackViewModel: FeedbackViewModel by viewModel()

    /**
     * Lazy because requireActivity needs an attached fragment; it is first built when
     * setupAddressSpinner assigns it in onViewCreated.
     */
    private val addressesSpinnerAdapter by lazy {
        FullWidthSpinnerAdapter(requireActivity())
    }

    /**
     * Assigned in setupFilesList; handleFiles relies on no file update arriving before that, even
     * though observeViewModel registers the observers earlier in onViewCreated.
     */
    private lateinit var filesAdapter: DelegatesAdapter
    private var submitted = false

    /**
     * Exposed through onFinish so the base fragment can trigger a view model refresh.
     */
    private val onFinishAction: () -> Unit = {
        feedbackViewModel.refresh()
    }

    /**
     * The spinner adapter must exist before the observers start filling it, so setupAddressSpinner
     * runs before observeViewModel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAddressSpinner()
        observeViewModel()
        setupToolbar()
        setupFilesList()
        setupViews()

        Analytics.logEvent("yo_shown")
    }

    /**
     * Resize mode is used only while this screen is in the foreground; onPause switches back to
     * pan mode.
     */
    override fun onResume() {
        super.onResume()
        setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()
        setSoftInputAdjustPan()
    }

    private fun setupViews() {
        attach_files_button.setOnClickListener(::onAttachClick)
        send_feedback_button.setOnClickListener(::onSendClick)
        // The three watchers differ only in their field; each re-checks send-button eligibility
        // after every edit.
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //stub
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //stub
            }
        })
        etMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //stub
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //stub
            }
        })
        etSubject.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //stub
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //stub
            }
        })

        email_input_layout.isClickable = true
        email_input_layout.isFocusable = true
    }

    /**
     * Sends the raw field texts; the analytics event is logged on each click, whatever the
     * submission later returns.
     */
    private fun onSendClick(view: View) {
        feedbackViewModel.submit(
            etEmail.getTextString(),
            etSubject.getTextString(),
            etMessage.getTextString()
        )
        Analytics.logEvent("yo_message_send")
    }

    private fun onAttachClick(view: View) {
        // Limits the picker to the two MIME types supplied by HelpLinks.
        launchMultipleFilesPicker(arrayOf(HelpLinks.primaryMimeType(), HelpLinks.secondaryMimeType()))
    }

    /**
     * Shares CONFIRMATION_DIALOG_TAG with the success dialog, so while either is shown a new error
     * message is dropped rather than stacked.
     */
    private fun showErrorDialog(message: String) {
        if (isDialogAbsent(CONFIRMATION_DIALOG_TAG)) {
            val confirmationDialog = ConfirmationDialog.Builder()
                .setTitle(getString(R.string.error))
                .setPositiveButton(R.string.ok)
                .setNegativeButton(R.string.open_mos_ru)
                .setMessage(message)
                .setMessageStyle(R.style.TextView_Regular_GreyMessage_16)
                .setTag(FAILED_PERMISSION_CHECK)
                .build()

            // Without a target fragment the dialog's button press would not reach onResult.
            confirmationDialog.setTargetFragment(this, 0)
            confirmationDialog.show(fragmentManagerSafe, CONFIRMATION_DIALOG_TAG)
        }
    }

    /**
     * Only two combinations act: OK on the success dialog tells a RateTypeListener host about
     * UO_MESSAGE and closes the screen, and the negative button on the error dialog opens the
     * website; every other press is ignored.
     */
    override fun onResult(result: ButtonItem) {
        if (result.label == SUCCESS_POST && result.button == Outcome.OK) {
            (activity as? RateTypeListener)?.onRateTypeSelected(RateTypeRequest.UO_MESSAGE)
            onDismissCallback()
        } else if (result.label == FAILED_PERMISSION_CHECK && result.button == Outcome.CANCEL) {
            openWebPage("https://www.telralor.ru/")
        }
    }

    /**
     * Position 0 counts as no address, so with the spinner at 0 the button stays disabled even
     * when email, subject and message are all valid.
     */
    private fun updateSendButton() {
        val addressSelected = address_spinner.selectedItemPosition > 0
        val isCorrectEmail =  EmailValidator.validate(etEmail.getTextString())
        val isCorrectSubject = etSubject.getTextString().isNotBlank()
        val isCorrectMessage = etMessage.getTextString().isNotBlank()
        send_feedback_button.isEnabled =
            addressSelected && isCorrectEmail && isCorrectSubject && isCorrectMessage
    }

    private fun getAddressesAdapter(): FullWidthSpinnerAdapter = addressesSpinnerAdapter

    /**
     * The first four streams carry screen state that is redrawn on each update, progress ignores
     * nulls, and the last three are passed to observeEventsInFragment and drive dialogs.
     */
    private fun observeViewModel() {
        observeInFragment(feedbackViewModel.getUserEmail(), ::handleEmail)
        observeInFragment(feedbackViewModel.getAddresses(), ::handleAddresses)
        observeInFragment(feedbackViewModel.getSelectedAddressId(), ::handleSelectedAddressPosition)
        observeInFragment(feedbackViewModel.getFiles(), ::handleFiles)
        observeNotNullInFragment(feedbackViewModel.progress, this::handleFileUploadProgress)
        observeEventsInFragment(feedbackViewModel.getSubmissionState(), ::handleSuccessPostEvent)
        observeEventsInFragment(feedbackViewModel.getAddressesError()) { showErrorResponseFromFragment(it) }
        observeEventsInFragment(feedbackViewModel.getErrorMessage(), ::showErrorDialog)
    }

    /**
     * Not cancelable, so the user can only leave through OK, which reaches the SUCCESS_POST branch
     * of onResult.
     */
    private fun handleSuccessPostEvent(result: Unit) {
        if (isDialogAbsent(CONFIRMATION_DIALOG_TAG)) {
            val confirmationDialog = ConfirmationDialog.Builder()
                .setPositiveButton(R.string.ok)
                .setTitle(getString(R.string.dialog_title_post))
                .setMessage(getString(R.string.dialog_post_submission_uk_success))
                .setTag(SUCCESS_POST)
                .setCancelable(false)
                .build()
            confirmationDialog.setTargetFragment(this, 0)
            confirmationDialog.show(fragmentManagerSafe, CONFIRMATION_DIALOG_TAG)
        }
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener {
            onDismissCallback()
        }
        toolbar.setLeftButton(CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange))
        // An empty drawable fills the right button slot so nothing visible appears there.
        toolbar.setRightButton(CustomToolbar.ToolbarButton(R.drawable.drawable_empty))
        toolbar.setTitle(R.string.post_uo)
    }

    private fun setupAddressSpinner() {
        address_spinner.adapter = getAddressesAdapter()
        // The view model gets the raw spinner position, which lines up with the addresses list
        // because handleAddresses adds titles in list order.
        address_spinner.onItemSelectedListener = object : SpinnerItemListener {
            override fun onPositionSelected(position: Int) {
                feedbackViewModel.selectAddress(position)
                updateSendButton()
            }
        }
    }

    private fun setupFilesList() {
        filesAdapter = DelegatesAdapter(
            adapterDelegateLayoutContainer<LocalFile, ItemIdentity>(R.layout.item_attached_file) {
                // The listener is set once per row view but reads item when clicked, so it removes
                // whichever file is currently bound to that row.
                btnRemove.setOnClickListener {
                    onRemoveFileClick(item)
                }
                bind {
                    tvFileName.text = item.fullName
                    // Only image files get a preview; if Glide fails to load the uri, error_image
                    // is shown in its place.
                    img.visibility = if (item.isImage) View.VISIBLE else View.GONE
                    if (item.isImage) {
                        Glide.with(img)
                            .load(item.uri)
                            .error(R.drawable.error_image)
                            .into(img)
                    }
                }
            }
        )
        with(files_list) {
            layoutManager = LinearLayoutManager(activity)
            adapter = filesAdapter
            itemAnimator = null
            AttachmentsUtils.addItemSpacing(this, R.dimen.default_margin_8)
        }
    }

    private fun onRemoveFileClick(file: LocalFile) {
        feedbackViewModel.removeFile(file)
    }

    /**
     * A null list leaves the spinner as it is; a non-null one replaces every entry with the titles
     * in list order.
     */
    private fun handleAddresses(addresses: List<AddressSpinnerItem>?) {
        addresses?.let {
            getAddressesAdapter().clear()
            getAddressesAdapter().addAll(addresses.map { address -> address.title })
        }
    }

    private fun handleSelectedAddressPosition(addressPosition: Int?) {
        addressPosition?.let {
            address_spinner.setSelection(addressPosition)
        }
    }

    private fun handleEmail(email: String?) {
        email?.let {
            etEmail.setText(it)
        }
    }

    /**
     * The whole file list is replaced, then the scroll is posted so it runs after the new rows are
     * laid out.
     */
    private fun handleFiles(files: List<LocalFile>?) {
        files?.let {
            filesAdapter.setItems(it)
            scheduleScrollToBottom()
        }
    }

    /**
     * If the view is already gone, nothing is posted and the scroll is skipped.
     */
    private fun scheduleScrollToBottom() {
        view?.post {
            scrollToBottom()
        }
    }

    /**
     * The safe call skips scrolling when the scroll container is not in the current layout.
     */
    private fun scrollToBottom() {
        view_scroll_content?.let {
            it.scrollToBottom()
        }
    }

    override val showLoadingOnStart get() = submitted

    override val onFinish: () -> Unit get() = onFinishAction

    override val baseViewModel: FeedbackViewModel get() = feedbackViewModel

    /**
     * The picker's position argument is not used; the chosen files go to the view model, and the
     * list is redrawn through the getFiles observer.
     */
    override fun onFilesSelected(files: List<LocalFile>, position: Int?) {
        feedbackViewModel.setFiles(files)
    }

    /**
     * The upper limit is 5 megabytes, converted to bytes by megabytesToBytes.
     */
    override val maxFileSize: Long = megabytesToBytes(5)

    companion object {
        // One tag for both dialogs, used by isDialogAbsent to keep at most one confirmation dialog
        // on screen.
        private const val CONFIRMATION_DIALOG_TAG = "ConfirmationDialog"
        // Labels compared against ButtonItem.label in onResult to tell which dialog a button press
        // came from.
        private const val SUCCESS_POST = "SUCCESS_POST_TAG"
        private const val FAILED_PERMISSION_CHECK = "FAILED_PERMISSION_CHECK_DIALOG"
    }
}
