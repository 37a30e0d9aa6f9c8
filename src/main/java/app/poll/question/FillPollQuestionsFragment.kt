/*
 * Guides the user through a poll one question at a time. The view model's current-question stream
 * sets the toolbar step text, chooses whether Next or Send is shown, and rebuilds the list from
 * delegate cells. Those cells report comments, selected variants and info taps back through a
 * shared listener. Sending runs on view-model events: one opens a flat-number dialog and the other
 * opens a thank-you dialog. Each dialog targets this fragment, so onResult picks the next step by
 * the dialog's tag. File taps first ask for storage permission, and only then is the file opened.
 */
package app.poll.question

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ak.RateRequestEvent
import app.claims.model.Poll
import app.file.RemoteFile
import app.parcel.CellAdapter
import app.poll.singleselect.PollListener
import app.poll.singleselect.commentDelegate
import app.poll.singleselect.multiSelectAnswerDelegate
import app.poll.singleselect.headerDelegate
import app.poll.singleselect.singleSelectAnswerDelegate
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.AdapterUtils
import app.ui.util.handleFileDownloadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import eventbus.EventBusProvider
import bundle.BundleBuilder
import ru.telralor.ed.environment.enums.PollType
import model.BaseFilePickerFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.RateTypeRequest
import ru.telralor.ed.environment.custom.CustomToolbar

class FillPollQuestionsFragment : BaseFilePickerFragment(R.layout.fragment_questions_poll),
    ResultCallback {
    private var backEnabled: Boolean = false
    /**
     * The poll comes from the "ARG_POLL" argument that newInstance writes. It is null when there
     * are no arguments or the key is missing.
     */
    private val pollArg by lazy {
        arguments?.getParcelable<Poll>("ARG_POLL")
    }

    /**
     * Koin builds the view model with the lazily read poll as its parameter, so the arguments are
     * first read here.
     */
    private val questionsViewModel: PollQuestionsViewModel by viewModel { parametersOf(pollArg) }

    /**
     * This is the same instance as questionsViewModel, handed to the base class through
     * getViewModel.
     */
    private val sharedViewModel: PollQuestionsViewModel by lazy { questionsViewModel }

    override fun getViewModel(): PollQuestionsViewModel = sharedViewModel

    /**
     * The header, single-select and comment cells receive this listener. The multi-select cell
     * gets only the file callback.
     */
    private val questionsListener = object : PollListener {
        override fun onInfoClicked(message: String?) {
            showInfoDialog(message)
        }

        override fun onCommentChanged(comment: String) {
            questionsViewModel.setComment(comment)
        }

        override fun onVariantSelected(variant: PollQuestionsViewModel.VariantItem) {
            questionsViewModel.selectVariant(variant)
        }

    }

    /**
     * The adapter is lazy so that the delegates capture the listener and file callback when the
     * list is first set up.
     */
    private val adapter: CellAdapter by lazy {
        CellAdapter(
            headerDelegate(questionsListener, ::onRemoteFileClicked),
            multiSelectAnswerDelegate(::onRemoteFileClicked),
            singleSelectAnswerDelegate(questionsListener, ::onRemoteFileClicked),
            commentDelegate(questionsListener)
        )
    }

    /**
     * The soft-input mode is resize while the screen is shown, so the list shrinks above the
     * keyboard. onPause switches it back to pan.
     */
    override fun onResume() {
        super.onResume()
        setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()
        setSoftInputAdjustPan()
    }

    override val showLoadingOnStart: Boolean get() = backEnabled


    /**
     * setupViews attaches the layout manager and adapter before the observers start delivering
     * questions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupViews()
        observeViewModel()
        setupClickListeners()
    }

    /**
     * The event carries no data. The thank-you dialog cannot be cancelled, so its close button,
     * reported under "ALERT_DIALOG_TAG", is the only way out.
     */
    private fun handleAlertEvent(unit: Unit) {
        if (isDialogAbsent("ConfirmationDialog")) {
            val isOss = questionsViewModel.pollType == PollType.OSS
            val itemTypeString = getString(if (isOss) R.string.polls_voting else R.string.polls_interview)
            ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.close)
                .title(getString(R.string.dialog_title_thanks))
                .message(getString(R.string.poll_filled, itemTypeString))
                .tag("ALERT_DIALOG_TAG")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .build()
                .apply { setTargetFragment(this@FillPollQuestionsFragment, 0) }
                .show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

    /**
     * The index is 1-based. With index 3 and count 3, isLast is true, so Next is hidden and Send
     * is shown. A null question leaves the screen unchanged.
     */
    private fun handleCurrentQuestion(question: PollQuestionsViewModel.QuestionItem?) {
        question?.apply {
            val index = questionsViewModel.currentIndexValue
            val count = questionsViewModel.questionCountValue
            val isLast = index == count

            requireView().findViewById<CustomToolbar>(R.id.toolbar).title = pollName
            requireView().findViewById<CustomToolbar>(R.id.toolbar)
                .setSubtitle(
                    getString(R.string.poll_step, index, count))
            requireView().findViewById<View>(R.id.btnNext).isVisible = !isLast
            requireView().findViewById<View>(R.id.btnSend).isVisible = isLast
            // The cells are rebuilt from the question using the view model's not-yet-submitted
            // flag.
            AdapterUtils.setItems(
                adapter,
                buildItems(questionsViewModel.isPollNotSubmitted)
            )
        }
    }

    /**
     * Focus is cleared as well as the keyboard, so a comment field does not keep focus when the
     * question changes.
     */
    private fun dismissFocus() {
        hideKeyboard()
        view?.findFocus()?.clearFocus()
    }

    private fun onRemoteFileClicked(it: RemoteFile) {
        // The file travels with the permission request and comes back as the parcelable in
        // onPermissionGranted.
        requestWriteStoragePermission(it)
    }

    override fun onPermissionGranted(parcelable: Parcelable?) {
        // Anything that is not a RemoteFile, including null, is ignored.
        val item = (parcelable as? RemoteFile)
        item?.let {
            questionsViewModel.openFile(requireContext(), it)
        }
    }


    private fun setupClickListeners() {
        requireView().findViewById<AppCompatButton>(R.id.btnNext)
            .setOnClickListener {
                questionsViewModel.nextQuestion()
                dismissFocus()
            }

        requireView().findViewById<AppCompatButton>(R.id.btnSend)
            .setOnClickListener {
                questionsViewModel.submit()
            }
    }

    /**
     * Both dialogs in the send flow come from view-model events. submitRequest asks for a flat
     * number, and sendResult confirms the poll was filled.
     */
    private fun observeViewModel() {
        observeInFragment(questionsViewModel.currentQuestionLiveData, ::handleCurrentQuestion)

        observeEventsInFragment(questionsViewModel.sendResult, ::handleAlertEvent)

        observeEventsInFragment(questionsViewModel.submitRequest) {
            showFlatNumberDialog()
        }

        observeEventsInFragment(questionsViewModel.fileState, this::handleFileDownloadProgress)
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(R.id.toolbar)
            .setLeftBtnListener { onBackPressed() }
        requireView().findViewById<CustomToolbar>(R.id.toolbar)
            .setLeftButton(
                CustomToolbar.ButtonConfig(
                    R.drawable.ic_arrow_back_orange
                )
            )
        requireView().findViewById<CustomToolbar>(R.id.toolbar).isHomeEnabled = true
    }

    override fun onBackPressed(): Boolean {
        // Index 1 is the first question. Back from there dismisses the screen; from any other
        // question it steps back one. The press is always reported as handled.
        if (questionsViewModel.currentIndexValue != 1) {
            questionsViewModel.previousQuestion()
            dismissFocus()
        } else {
            onDismissCallback()
        }
        return true
    }

    private fun setupViews() {
        requireView().findViewById<RecyclerView>(R.id.questions_recycler)
            .layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.questions_recycler).adapter =
            adapter
        requireView().findViewById<FrameLayout>(R.id.container).isClickable = true
        requireView().findViewById<FrameLayout>(R.id.container).isFocusable = true
        // For a null poll type the method returns early, so the Send button keeps its layout text.
        val sendBtnText = when (questionsViewModel.pollType) {
            PollType.OSS -> R.string.oss_finished_btn
            PollType.POLL -> R.string.poll_finished_btn
            null -> return
        }
        requireView().findViewById<Button>(R.id.btnSend).text = getString(sendBtnText)
    }

    /**
     * This dialog can be cancelled. onResult handles any button result carrying this tag, and only
     * an OK outcome counts as a yes.
     */
    private fun showFlatNumberDialog() {
        if (isDialogAbsent("SHOW_FLAT_NUMBER_DIALOG_TAG")) {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.dialog_add_flat_number_yes_action)
                .negativeButton(R.string.no)
                .title(getString(R.string.dialog_add_flat_number_title))
                .message(getString(R.string.dialog_add_flat_number_description))
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .tag("SHOW_FLAT_NUMBER_DIALOG_TAG")
                .build()
                .apply { setTargetFragment(this@FillPollQuestionsFragment, 0) }
                .show(fragmentManagerSafe, "SHOW_FLAT_NUMBER_DIALOG_TAG")
        }
    }

    override fun onResult(event: ButtonItem) {
        when {
            // The outcome is compared by identity with Outcome.OK.
            event.label == "ALERT_DIALOG_TAG" && event.button === Outcome.OK -> {
                // The type is read from the fragment argument. When it is null, the rate request
                // falls back to POLL_ANSWER.
                val pollType =
                    pollArg?.pollType
                val rateTypeRequest = if (pollType == PollType.OSS) {
                    RateTypeRequest.OSS_ANSWER
                } else {
                    RateTypeRequest.POLL_ANSWER
                }
                // The rate request is posted on the event bus before navigation moves on to
                // attachments.
                EventBusProvider.get().post(RateRequestEvent(rateTypeRequest))
                questionsViewModel.navigateToAttachments()
            }
            event.label == "SHOW_FLAT_NUMBER_DIALOG_TAG" -> {
                // An OK answer passes true to sendPoll. A negative button passes false.
                questionsViewModel.sendPoll(event.button === Outcome.OK)
            }
        }

    }

    private fun showInfoDialog(message: String?) {
        // A null or blank message shows nothing. This dialog uses the same fragment tag as the
        // thank-you dialog, so while either is open the other is not shown. The message is
        // rendered as HTML.
        if (!message.isNullOrBlank() && isDialogAbsent("ConfirmationDialog")) {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.close)
                .title(getString(R.string.attention))
                .message(message)
                .tag("INFORMATION_DIALOG_TAG")
                .htmlMessage(true)
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .build()
                .apply { setTargetFragment(this@FillPollQuestionsFragment, 0) }
                .show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

    companion object {
        /**
         * A null poll is still stored under "ARG_POLL", so pollArg then reads null.
         */
        fun newInstance(poll: Poll?) =
            FillPollQuestionsFragment().apply {
                arguments = BundleBuilder.create("ARG_POLL" to poll)
            }

    }

}
