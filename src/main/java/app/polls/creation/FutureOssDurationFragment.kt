/*
 * Drives one step of poll creation: the user picks a future meeting duration, answers whether
 * compulsory questions are needed and attaches protocol and acceptance files. Clicks open dialogs
 * or the file picker. The chosen values come back through setParcelAt, writeParcelAt, onResult and
 * onFilesSelected, which forward them to the shared PollCreationViewModel. The fragment observes
 * that view model's LiveData and redraws labels, file lists, the submit button and the toolbar
 * step counter. onViewCreated must subscribe and wire views first, then call savePoll last.
 */
package app.polls.creation

import adapter.ItemAdapter
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.download.MimeTypes
import app.download.megabytesToBytes
import app.file.LocalFile
import app.parcel.IndexedParcelSink
import app.parcel.IndexedParcelWriter
import app.parcel.ItemsDialog
import app.parcel.NumberDialog
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.formatDuration
import app.ui.util.getTextString
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.replaceItems
import app.ui.util.setTextWithClickableIcon
import app.ui.util.show
import app.upload.createDelegate
import kotlinx.parcelize.Parcelize
import model.BaseFilePickerFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.domain.server_models.request.UploadFile
import ru.telralor.ed.environment.custom.CustomToolbar

/**
 * The implemented interfaces supply setParcelAt, writeParcelAt and onResult, which receive the
 * results of dialogs that name this fragment as their target.
 */
class FutureOssDurationFragment : BaseFilePickerFragment(R.layout.fragment_select_future_oss_duration),
    IndexedParcelWriter,
    IndexedParcelSink,
    ResultCallback {
    companion object {
        fun newInstance() = FutureOssDurationFragment()
    }

    /**
     * This Koin-provided view model holds all state for the step, and baseViewModel at the bottom
     * hands the same instance to the base class.
     */
    private val viewModel: PollCreationViewModel by viewModel()

    /**
     * Five megabytes, converted to bytes, is the per-file limit the file picker checks.
     */
    override val maxFileSize = 5L.megabytesToBytes()

    /**
     * Parcelable so it can travel in bundles; the view model's addFiles and clearFiles use it to
     * tell the two file lists apart.
     */
    @Parcelize
    enum class DocumentType : Parcelable {
        Protocol,
        Acceptance
    }

    /**
     * The lambda ignores the removed UploadFile and asks the view model to clear the whole
     * Protocol list.
     */
    private val protocolRemovedCallback: (UploadFile) -> Unit = {
        viewModel.clearFiles(DocumentType.Protocol)
    }

    /**
     * Lazy, so the adapter is built when setupRecyclerViews first reads it.
     */
    private val protocolAdapter by lazy {
        ItemAdapter(
            createDelegate(
                protocolRemovedCallback
            )
        )
    }

    /**
     * As with protocols, removing one acceptance file clears the whole Acceptance list.
     */
    private val acceptanceRemovedCallback: (UploadFile) -> Unit = {
        viewModel.clearFiles(DocumentType.Acceptance)
    }

    private val acceptanceAdapter by lazy {
        ItemAdapter(
            createDelegate(
                acceptanceRemovedCallback
            )
        )
    }

    /**
     * The back arrow calls goBack, and the fixed title set here is replaced by the step counter
     * once handleNewPollDto gets a poll.
     */
    private fun setupToolbar() {
        with(requireView().findViewById<CustomToolbar>(R.id.toolbar)) {
            setLeftBtnListener {
                goBack()
            }
            setLeftButton(CustomToolbar.LeftButtonParams(R.drawable.ic_arrow_back_orange))
        }
        requireView().findViewById<CustomToolbar>(R.id.toolbar).setTitle(R.string.new_oss)
        requireView().findViewById<CustomToolbar>(R.id.toolbar).setBackButtonVisible(true)
    }

    private fun setupActions() {
        with(requireView()) {
            findViewById<ImageView>(R.id.iv_button).setOnClickListener { onProtocolAttachClick(it) }
            findViewById<ImageView>(R.id.under_button).setOnClickListener { onAcceptanceAttachClick(it) }
            findViewById<TextView>(R.id.tvFutureDuration).setOnClickListener { onDurationClick(it) }
            findViewById<TextView>(R.id.tvCompulsoryQuestions).setOnClickListener {
                onCompulsoryQuestionsClick(
                    it
                )
            }
            findViewById<AppCompatButton>(R.id.button).setOnClickListener { onSubmitClick(it) }

            // Builds the hint with an information icon; tapping the icon calls observeCredentials
            // on the view model.
            val explanation = findViewById<TextView>(R.id.tvCompulsoryQuestionsHint)
            val text = getString(R.string.will_automatically_added_question)
            val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_information_icon)

            explanation.setTextWithClickableIcon(
                text,
                drawable
            ) {
                viewModel.observeCredentials()
            }
        }
    }

    /**
     * With no questions yet, it offers the label (second element) of each answer option. Otherwise
     * it asks for confirmation first, because accepting resets the view model in onResult.
     */
    private fun onCompulsoryQuestionsClick(view: View) {
        if (viewModel.currentPoll.value?.questions.isNullOrEmpty()) {
            showQuestionsDialog(viewModel.answerOptions.value?.mapTo(ArrayList()) { it.second })
        } else {
            showClearQuestionsConfirmation()
        }
    }

    private fun onSubmitClick(view: View) {
        viewModel.openInstructions()
    }

    private fun onProtocolAttachClick(view: View) {
        // Request code 16546 routes picked files to the protocol list in onFilesSelected.
        launchFilePicker(arrayOf(MimeTypes.filePickerMimeType()), 16546)
    }

    private fun onAcceptanceAttachClick(view: View) {
        // Request code 17546 is not 16546, so onFilesSelected files these picks under Acceptance.
        launchFilePicker(arrayOf(MimeTypes.filePickerMimeType()), 17546)
    }

    private fun onDurationClick(view: View) {
        // toIntOrNull yields null when the label is not a bare number, and that null is passed
        // straight to the dialog.
        val selectedDuration = requireView().findViewById<TextView>(R.id.tvFutureDuration).getTextString().toIntOrNull()
        showNumberDialog(selectedDuration)
    }

    private fun showClearQuestionsConfirmation() {
        // The request tag "CLEAR_QUESTIONS_TAG" must match the label that onResult checks, or the
        // confirmation has no effect.
        ConfirmationDialog.ConfirmationDialogBuilder()
            .positiveButton(R.string.agree)
            .negativeButton(R.string.cancel)
            .title(getString(R.string.attention))
            .message(getString(R.string.clear_questions_alert))
            .requestTag("CLEAR_QUESTIONS_TAG")
            .cancelable(true)
            .dismissOnButtonClick(true)
            .build()
            .apply { setTargetFragment(this@FutureOssDurationFragment, 0) }
            .show(fragmentManagerSafe, "ConfirmationDialog")
    }

    private fun showQuestionsDialog(dialogItems: List<String>?) {
        // Nothing is shown when the options are null or empty.
        if (dialogItems.isNullOrEmpty().not()) {
            ItemsDialog.ItemsDialogBuilder
                .create(ArrayList(dialogItems.orEmpty()))
                .apply { setTargetFragment(this@FutureOssDurationFragment, 0) }
                .show(fragmentManagerSafe, "ITEMS_DIALOG_TAG")
        }
    }

    private fun observeViewModel() {
        with(viewModel) {
            // Each subscription is bound to this fragment, so the handlers below only touch the
            // view while it exists.
            observeInFragment(answersLimit, ::handleFutureOssDuration)
            observeInFragment(selectedAnswer, ::handleCompulsoryQuestionsNeeded)
            observeInFragment(protocolFiles, ::handleFilesProtocol)
            observeInFragment(acceptanceFiles, ::handleFilesAcceptance)
            observeInFragment(canSubmit, ::handleValidation)
            observeInFragment(currentPoll, ::handleNewPollDto)
        }
    }

    private fun handleCompulsoryQuestionsNeeded(data: Pair<String, String>?) {
        if (data != null) {
            requireView().findViewById<TextView>(R.id.tvCompulsoryQuestions).text = data.second
        }
        val vs = requireView().findViewById<View>(R.id.llAttachFiles)
        // Only a first element of exactly "NO" hides the attachment block. Null data gives null !=
        // "NO", which is true, so ("YES", "Yes") and null both show it.
        if (data?.first != "NO") {
            vs.show()
        } else {
            vs.hide()
        }
    }

    private fun handleFilesAcceptance(it: List<UploadFile>?) {
        // A null list leaves the adapter unchanged rather than clearing it.
        if (it != null) {
            replaceItems(acceptanceAdapter, it)
        }
    }

    private fun handleFilesProtocol(it: List<UploadFile>?) {
        if (it != null) {
            replaceItems(protocolAdapter, it)
        }
    }

    private fun handleFutureOssDuration(it: Int?) {
        // The stored integer is shown through formatDuration, so the label may not parse back in
        // onDurationClick.
        if (it != null) {
            requireView().findViewById<TextView>(R.id.tvFutureDuration).text = formatDuration(it)
        }
    }

    private fun handleNewPollDto(it: NewPollDto?) {
        if (it != null) {
            // The pair fills the new_step string, for example a pair of 3 and 5 would give a title
            // built from 3 and 5.
            val pair = it.flowPairFor(NewPollStep.FUTURE_OSS_DURATION)
            if (pair != null) {
                requireView().findViewById<CustomToolbar>(R.id.toolbar).setTitleText(
                    getString(R.string.new_step, pair.first, pair.second)
                )
            }
        }
    }

    private fun handleValidation(enabled: Boolean?) {
        // A null value counts as invalid and keeps the submit button disabled.
        requireView().findViewById<AppCompatButton>(R.id.button).isEnabled = enabled ?: false
    }


    override val showLoadingOnStart: Boolean get() {
        return false
    }

    override val baseViewModel: PollCreationViewModel by lazy { viewModel }

    private fun showNumberDialog(selectedNumber: Int?) {
        // Passes the current value along with the bounds 7 and 60.
        NumberDialog.NumberDialogBuilder.create(
            selectedNumber,
            7,
            60
        )
            .apply { setTargetFragment(this@FutureOssDurationFragment, 0) }
            .show(fragmentManagerSafe, "NUMBER_DIALOG_TAG")
    }

    private fun setupRecyclerViews() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView2).adapter = protocolAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = acceptanceAdapter
    }

    /**
     * The index of the picked item goes straight to selectAnswer, and the parcelable is ignored.
     */
    override fun setParcelAt(index: Int, parcelable: Parcelable?) {
        viewModel.selectAnswer(index)
    }

    /**
     * The written index itself becomes the answers limit, so a pick of 14 stores 14.
     */
    override fun writeParcelAt(index: Int, parcelable: Parcelable?) {
        viewModel.setAnswersLimit(index)
    }

    // Request code 16546 marks protocol files, any other code acceptance files
    override fun onFilesSelected(files: List<LocalFile>, requestCode: Int?) {
        // Each LocalFile becomes an UploadFile from its full name and URI. A null request code is
        // not 16546, so those files go to Acceptance.
        viewModel.addFiles(
            files.mapTo(ArrayList<UploadFile>()) { localFile -> UploadFile(localFile.fullName, localFile.uri) },
            if (requestCode == 16546) DocumentType.Protocol else DocumentType.Acceptance
        )
    }

    override fun onResult(event: ButtonItem) {
        // Other labels are ignored. The CLEAR_QUESTIONS_TAG confirmation acts only on OK,
        // resetting the view model and reopening the question list.
        when (event.label) {
            "CLEAR_QUESTIONS_TAG" -> {
                if (event.button == Outcome.OK) {
                    viewModel.reset()
                    showQuestionsDialog(viewModel.answerOptions.value?.mapTo(ArrayList()) { it.second })
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribing before the views are wired means the first emitted values fill the views as
        // soon as they arrive.
        observeViewModel()
        setupToolbar()
        setupActions()
        setupRecyclerViews()

        // savePoll runs after the setup, once the observers are already attached.
        viewModel.savePoll()
    }
}
