/*
 * Hosts the poll-creation step where questions and answers are edited page by page and files are
 * attached to them, with all state kept in the shared PollFormViewModel. Once the view exists, the
 * fragment observes four LiveData streams (questions, submit validity, selected position and the
 * poll draft) and mirrors them into the ViewPager2, the toolbar and the bBack button. User actions
 * flow the other way, through the item listener and page callback into view-model calls. File
 * picking runs as a chain of result launchers: read-permission request, then the document picker,
 * then a view-model attach call. The answer a file is meant for is held in pendingAnswerItem and
 * saved in the instance state so it survives recreation. Confirmation dialogs report back through
 * onResult, which tells them apart by their request tags.
 */
package poll.form2

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager2.widget.ViewPager2
import app.attachment.PollAnswerItem
import app.attachment.PollQuestionDelegate
import app.file.LocalFile
import app.model.PollQuestionItemListener
import app.model.Question
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.observeInFragment
import app.ui.util.isTiramisuOrLater
import app.ui.util.runAfterDelay
import app.ui.util.updateItems
import answers.createQuestionDelegate
import f8.f_2
import model.BaseFragment
import model.ListItem
import model.OpenMultipleDocumentsContract
import model.OpenSingleDocumentContract
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.PollType

class SelectPollQuestionsFragment : BaseFragment(R.layout.fragment_select_poll_questions), ResultCallback {

    companion object {
        private const val DELETE_QUESTION_DIALOG_TAG = "DELETE_QUESTION_DIALOG_TAG"
        private const val COMPULSORY_QUESTIONS_DIALOG_TAG = "COMPULSORY_QUESTIONS_DIALOG_TAG"
        /**
         * Bundle key for pendingAnswerItem; it is only written when an answer item is pending.
         */
        private const val SAVE_PENDING_ANSWER_ITEM =
            "ru.telralor.ed.app.ui.polls.newpoll.selectquestions.SelectPollQuestionsFragment.pendingAnswerItem"

        fun newInstance(): SelectPollQuestionsFragment {
            return SelectPollQuestionsFragment()
        }
    }

    private val presenterLazy by viewModel<PollFormViewModel>()

    /**
     * Shared by both adapter delegates; every callback either forwards to the view model or starts
     * a dialog or picker flow.
     */
    private val listener = object : PollQuestionItemListener {

        override fun onPreviousQuestionClick() {
            presenterLazy.selectPreviousQuestion()
        }

        override fun onNextQuestionClick() {
            presenterLazy.selectNextQuestion()
        }

        override fun onAddQuestionClick() {
            runAfterDelay { presenterLazy.addQuestion() }
        }

        override fun onDeleteQuestionClick(question: Question) {
            showDeleteDialog(question)
        }

        override fun onAttachFileClick() {
            proceedWithQuestionsContent()
        }

        // A tap on an already attached question file removes it rather than opening it.
        override fun onAttachedFileClick(file: LocalFile) {
            presenterLazy.removeFile(file)
        }

        // Question edits and answer edits both only ask the view model to recompute canSubmit,
        // which in turn drives the bBack button.
        override fun onQuestionChanged() {
            presenterLazy.updateCanSubmit()
        }

        override fun isLastQuestion(position: Int): Boolean = presenterLazy.isLastQuestion(position)

        override fun onAnswersChanged() {
            presenterLazy.updateCanSubmit()
        }

        // The picked file can only be matched to this answer later, so the item is stored before
        // the permission request starts.
        override fun onAttachFile(answerItem: PollAnswerItem) {
            proceedWithAnswerContent(answerItem)
        }

        override fun onRemoveAttachedFile(answerItem: PollAnswerItem) {
            presenterLazy.removeAnswerFile(answerItem)
        }
    }

    private val adapterLazy by lazy {
        f_2<List<ListItem>>(
            PollQuestionDelegate.createDelegate(listener),
            createQuestionDelegate(listener)
        )
    }

    /**
     * Swipes are disabled in setupPager, so page changes come from setCurrentItem calls and are
     * reported back to the view model as the selected position.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            presenterLazy.selectPosition(position)
        }
    }

    private var isDialogPending: Boolean = false

    override fun getViewModel(): PollFormViewModel {
        return presenterLazy
    }

    private fun observeViewModel() {
        observeInFragment(presenterLazy.questionsLiveData, ::handleQuestions)
        observeInFragment(presenterLazy.canSubmitLiveData, ::handlePagesAreValid)
        observeInFragment(presenterLazy.selectedPositionLiveData, ::handleCurrentPagePosition)
        observeInFragment(presenterLazy.newPollLiveData, ::handleNewPollDto)
    }

    /**
     * The equality check skips setCurrentItem when the pager already shows the page, for example
     * when the position came from the pager's own callback. A null value leaves the pager
     * unchanged, and the jump is made without animation.
     */
    private fun handleCurrentPagePosition(page: Int?) {
        requireView().findViewById<ViewPager2>(R.id.pager).apply {
            page?.also { if (currentItem != page) setCurrentItem(page, false) }
        }
    }

    /**
     * The validity flag enables or disables bBack, the button that leads on to the preview; null
     * keeps the current state.
     */
    private fun handlePagesAreValid(filled: Boolean?) {
        requireView().findViewById<AppCompatButton>(R.id.bBack).apply {
            filled?.also { isEnabled = filled }
        }
    }

    private fun setupPager() {
        requireView().findViewById<ViewPager2>(R.id.pager).apply {
            isUserInputEnabled = false // swipes off
            adapter = adapterLazy
            registerOnPageChangeCallback(pageChangeListener)
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(R.id.toolbar).apply {
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
            setLeftButtonVisible(true)
        }
    }

    private fun configureEmptyContainer() {
        requireView().findViewById<FrameLayout>(R.id.flProgress).apply {
            isClickable = true // контейнер забирает нажатия на себя
            isFocusable = true
        }
    }

    /**
     * For a POLL the subtitle is built from the fixed pair 2 and 3, while an OSS asks the draft
     * for its position and total in the flow at the SELECT_QUESTION step. Any other or null type
     * leaves the toolbar as it is.
     */
    private fun handleNewPollDto(pollDto: NewPollDto?) {
        when (pollDto?.pollType) {
            PollType.POLL -> {
                requireView().findViewById<CustomToolbar>(R.id.toolbar).apply {
                    setTitle(R.string.new_poll)
                    setSubTitle(getString(R.string.new_step, 2, 3)) // всегда 2!
                }
            }
            PollType.OSS -> {
                requireView().findViewById<CustomToolbar>(R.id.toolbar).apply {
                    setTitle(R.string.new_oss)
                    val stepPair = pollDto.flowPairFor(NewPollStep.SELECT_QUESTION)
                    setSubTitle(getString(R.string.new_step, stepPair.first, stepPair.second))
                }
            }
            else -> {}
        }
        requireView().findViewById<AppCompatButton>(R.id.bBack).apply {
            // The click listener is replaced on each emission, so it always checks the latest
            // draft. Example: null or empty compulsoryQuestions opens the preview at once, while a
            // non-empty list shows the notice first, and its OK opens the preview through
            // onResult.
            setOnClickListener {
                if (pollDto?.compulsoryQuestions.isNullOrEmpty()) {
                    presenterLazy.openPreview()
                } else {
                    showCompulsoryDialog()
                }
            }
        }
    }

    private fun handleQuestions(questions: List<Question>?) {
        questions?.apply {
            val rv = requireView().findViewById<ViewPager2>(R.id.pager)
            // Inside apply, this is the questions list, so the post passes the list itself to the
            // adapter, and the update runs only after the pager's pending work on the main thread.
            rv.post {
                adapterLazy.updateItems(this)
            }
        }
    }

    override fun onDestroyView() {
        // view is null-checked because onDestroyView can run when no view was created; the
        // callback is removed before super tears the view down.
        view?.findViewById<ViewPager2>(R.id.pager)?.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroyView()
    }

    private fun showCompulsoryDialog() {
        // Both dialogs are shown under the same fragment tag, so while either one is open, a new
        // request for either is ignored.
        if (isDialogAbsent("ConfirmationDialog")) {
            // Has a single close button and cannot be dismissed by back or by an outside tap, so
            // its only result is OK.
            val compulsoryDialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .setPositiveButton(R.string.close)
                .setTitle(getString(R.string.attention))
                .setMessage(getString(R.string.dialog_compulsory_questions_oss))
                .setRequestTag(COMPULSORY_QUESTIONS_DIALOG_TAG)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()
            compulsoryDialog.setTargetFragment(this, 0)
            compulsoryDialog.show(getFragmentManagerSafe(), "ConfirmationDialog")
        }
    }

    private fun showDeleteDialog(item: Question) {
        if (isDialogAbsent("ConfirmationDialog")) {
            // The question travels as the dialog payload and comes back in ButtonItem.data, so the
            // fragment keeps no reference to it.
            val deleteDialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .setPositiveButton(R.string.delete)
                .setNegativeButton(R.string.cancel)
                .setTitle(getString(R.string.attention))
                .setMessage(getString(R.string.want_delete_question))
                .setPayload(item)
                .setRequestTag(DELETE_QUESTION_DIALOG_TAG)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build()
            deleteDialog.setTargetFragment(this, 0)
            deleteDialog.show(getFragmentManagerSafe(), "ConfirmationDialog")
        }
    }

    private fun proceedWithAnswerContent(answerItem: PollAnswerItem) {
        pendingAnswerItem = answerItem
        requestAnswerPermission()
    }

    private fun proceedWithQuestionsContent() {
        requestQuestionPermission()
    }

    /**
     * Not cleared after a pick, so it keeps pointing at the last answer until another answer
     * starts a new pick.
     */
    private var pendingAnswerItem: PollAnswerItem? = null

    private lateinit var requestReadPermissionForQuestionLauncher: ActivityResultLauncher<String>
    private lateinit var getContentsForQuestionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var requestReadPermissionForAnswerLauncher: ActivityResultLauncher<String>
    private lateinit var getContentsForAnswerLauncher: ActivityResultLauncher<Array<String>>

    override val showLoadingOnStart: Boolean get() {
        return isDialogPending
    }

    private fun launchQuestionContent() {
        // The picker is filtered by the view model's mimeTypes and may return several documents
        // for the current question.
        getContentsForQuestionLauncher.launch(presenterLazy.mimeTypes)
    }

    private fun registerLaunchers() {
        requestReadPermissionForQuestionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onQuestionPermissionGranted(isGranted)
        }
        // Question files use the multiple-document contract and answer files the single-document
        // one, so each answer holds at most one file per pick.
        getContentsForQuestionLauncher = registerForActivityResult(
            OpenMultipleDocumentsContract()
        ) { uris ->
            onQuestionsPicked(uris)
        }
        requestReadPermissionForAnswerLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onAnswerPermissionGranted(isGranted)
        }
        getContentsForAnswerLauncher = registerForActivityResult(OpenSingleDocumentContract()) { uri ->
            onAnswerFilePicked(uri)
        }
    }

    /**
     * Below Android 13, a denied permission does nothing, and the picker is not opened.
     */
    private fun onQuestionPermissionGranted(isGranted: Boolean) {
        if (isGranted || isTiramisuOrLater()) {
            launchQuestionContent()
        }
    }

    private fun requestQuestionPermission() {
        requestReadPermissionForQuestionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun requestAnswerPermission() {
        requestReadPermissionForAnswerLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun launchAnswerContent() {
        // Same MIME filter as for questions, but only one document can be chosen.
        getContentsForAnswerLauncher.launch(presenterLazy.mimeTypes)
    }

    /**
     * Each Uri is turned into a LocalFile with the current context, and the whole list is passed
     * on in one call.
     */
    private fun onQuestionsPicked(uris: List<Uri>) {
        presenterLazy.attachFilesToQuestion(uris.map { LocalFile.fromUri(requireContext(), it) })
    }

    /**
     * Same rule as for questions: from Android 13 on, the picker opens even when the storage
     * permission is denied.
     */
    private fun onAnswerPermissionGranted(isGranted: Boolean) {
        if (isGranted || isTiramisuOrLater()) {
            launchAnswerContent()
        }
    }

    /**
     * A cancelled pick gives a null Uri and does nothing. Without a pending answer item, for
     * example after state was lost, the file is also dropped.
     */
    private fun onAnswerFilePicked(uri: Uri?) {
        uri?.let { pickedUri ->
            pendingAnswerItem?.let { answerItem ->
                presenterLazy.attachFileToAnswer(answerItem, LocalFile.fromUri(requireContext(), pickedUri))
            }
        }
    }

    /**
     * The label is the dialog's request tag, and only OK is acted on. The payload is cast safely,
     * so a missing or foreign payload reaches removeQuestion as null.
     */
    override fun onResult(buttonItem: ButtonItem) {
        if (buttonItem.label == DELETE_QUESTION_DIALOG_TAG && buttonItem.button == Outcome.OK) {
            presenterLazy.removeQuestion(buttonItem.data as? Question)
        } else if (buttonItem.label == COMPULSORY_QUESTIONS_DIALOG_TAG && buttonItem.button == Outcome.OK) {
            presenterLazy.openPreview()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pendingAnswerItem is restored before the launchers are registered, so a result delivered
        // after recreation still finds its target answer.
        savedInstanceState?.apply {
            pendingAnswerItem = getParcelable(SAVE_PENDING_ANSWER_ITEM)
        }
        // Result launchers have to be registered while the fragment is being created, before it is
        // started, so they are set up here and not in onViewCreated.
        registerLaunchers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pendingAnswerItem?.apply {
            outState.putParcelable(SAVE_PENDING_ANSWER_ITEM, this)
        }
    }

    /**
     * The window resizes for the keyboard only while this screen is resumed; once it is stopped,
     * it goes back to pan mode.
     */
    override fun onResume() {
        super.onResume()
        setSoftInputAdjustResize()
    }

    override fun onStop() {
        super.onStop()
        setSoftInputAdjustPan()
    }

    /**
     * The observers are attached before restoreFromDto() so they receive the state it produces.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupPager()
        configureEmptyContainer()
        presenterLazy.restoreFromDto()
    }


}
