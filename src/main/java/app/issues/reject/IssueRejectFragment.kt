/*
 * Collects a rejection reason and photos for the issue passed in its arguments, hands them to
 * IssueRejectViewModel and mirrors that view model's state on screen. Picker and remove callbacks
 * from the photo adapter go to the view model, and its items list comes back through handlePhotos.
 * handlePhotos refreshes the adapter, caches the file count and size that the base picker reads as
 * its limits, and re-checks the send button. closeEvent opens a confirmation dialog whose OK
 * returns through onResult and reloads the issue. The issue must be in the arguments before the
 * view model is first touched, because it is passed to the view model when it is created.
 */
package app.issues.reject

import model.BaseFilePickerFragment
import model.ItemIdentity
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parcel.EdgeSpacingItemDecoration
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.file.LocalFile
import issue.detail.IssueDetailViewModel
import kotlinx.android.synthetic.main.fragment_issue_reject.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.photos.delegates.PhotosAdapter
import app.issues.reject.RejectFilesListener
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.addAfterTextChangedListener
import app.ui.util.dpToPx
import app.ui.util.getTextString
import app.ui.util.handleFileUploadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.setVisibleOrElse
import app.ui.util.tintWithColorRes

/**
 * Экран отклонения обращения.
 *
 * Позволяет пользователю:
 * - ввести описание причины (от 3 до 350 символов);
 * - прикрепить фото (JPG, JPEG или PNG) в пределах ограничений по числу и размеру файлов;
 * - удалить выбранные фото и отправить отклонение.
 *
 * Кнопка отправки активна при корректном описании и, если источник обращения не «EDC»,
 * не менее чем двух прикреплённых элементах.
 */
class IssueRejectFragment : BaseFilePickerFragment(
    R.layout.fragment_issue_reject
), ResultCallback {

    /**
     * Lazily read from the arguments set by newInstance; it is null when the fragment is built
     * another way, and then the toolbar falls back to the empty title and validation takes the
     * non-EDC branch.
     */
    private val issueItem: IssueDetailViewModel.IssueItem? by lazy {
        arguments?.getParcelable<IssueDetailViewModel.IssueItem>(
            "ARG_ISSUE_ITEM"
        )
    }

    /**
     * issueItem is handed to Koin as a parameter on first access, so the arguments must already be
     * set by then.
     */
    private val viewModel: IssueRejectViewModel by viewModel { parametersOf(issueItem) }

    private val adapter by lazy {
        PhotosAdapter(itemListener)
    }

    /**
     * The add tile opens the base class file picker, and removal goes to the view model, whose
     * updated list returns through observeViewModel.
     */
    private val itemListener = object : RejectFilesListener {
        override fun onPickRequested() {
            showFilePickerDialog()
        }

        override fun onRemoveFile(item: LocalFile) {
            viewModel.removePhoto(item)
        }
    }

    /**
     * Both are rewritten from the latest items list in updateFileStats and stay 0 until the first
     * emission, so the picker's limits count only files that the view model reports.
     */
    private var fileCount = 0
    private var totalFileSize = 0L

    override val existingFilesCount: Int
        get() = fileCount

    override val existingFilesSize: Long
        get() = totalFileSize

    override val maxFilesCount: Int = 5 // max 5 file

    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes per file.
     */
    override val maxFileSize: Long = 20L * 1024 * 1024 // max 20 mb

    /**
     * 25 × 1024 × 1024 = 26,214,400 bytes across all attached files.
     */
    override val maxAllFilesSize: Long = 25L * 1024 * 1024 // max 25 mb

    override val allowedFileTypes: List<String> = listOf("jpg", "jpeg", "png")

    /**
     * consentId is ignored here.
     */
    override fun onFilesSelected(files: List<LocalFile>, consentId: Int?) {
        viewModel.addPhotos(files)
    }

    /**
     * Only OK from the dialog tagged in handleAlertEvent triggers a reload; any other dialog or
     * button is ignored.
     */
    override fun onResult(result: ButtonItem) {
        if (result.label == "ALERT_DIALOG_TAG" && result.button == Outcome.OK)
            viewModel.reloadIssue()
    }

    /**
     * Stores the issue under the same key that issueItem reads back.
     */
    companion object IssueRejectFactory {
        fun newInstance(issueItem: IssueDetailViewModel.IssueItem?): IssueRejectFragment =
            IssueRejectFragment().apply {
                arguments = bundleOf("ARG_ISSUE_ITEM" to issueItem)
            }
    }

    override fun getViewModel(): model.BaseViewModel {
        return viewModel
    }

    /**
     * setupInputs disables the send button before the observers are attached, so the button's
     * later state comes from validateTextFields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupInputs()
        setupPhotoList()
        observeViewModel()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        btnBack.setOnClickListener { onDismissCallback() }
        // The text is read at click time, and errorEvent sets the button clickable again.
        btnCreateRejection.setOnClickListener {
            viewModel.rejectIssue(etDescription.getTextString())
        }
    }

    private fun observeViewModel() {
        observeInFragment(viewModel.items) { photos ->
            handlePhotos(photos)
        }
        observeEventsInFragment(viewModel.closeEvent) {
            handleAlertEvent(Unit)
        }
        observeEventsInFragment(viewModel.errorEvent) {
            handleButtonEvent(Unit)
        }
        observeNotNullInFragment(viewModel.uiState) { uiState ->
            handleFileUploadProgress(uiState)
        }
    }

    /**
     * Any value other than View.VISIBLE, INVISIBLE included, counts as hidden.
     */
    override fun setContentVisibility(visibility: Int) {
        val isVisible = visibility == View.VISIBLE
        btnCreateRejection.setVisibleOrElse(!isVisible, View.INVISIBLE)
        progressLoading.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    private fun handleButtonEvent(unit: Unit) {
        btnCreateRejection.isClickable = true
    }

    /**
     * The isDialogAbsent check keeps a repeated closeEvent from stacking dialogs; because the
     * dialog cannot be cancelled, it closes only through its button, which reports back to
     * onResult.
     */
    private fun handleAlertEvent(unit: Unit) {
        if (isDialogAbsent("ConfirmationDialog")) {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.ok)
                .title(getString(R.string.dialog_title_thanks))
                .message(getString(R.string.dialog_create_issue))
                .tag("ALERT_DIALOG_TAG")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()
                .apply {
                    setTargetFragment(this@IssueRejectFragment, 0)
                }
                .show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

    /**
     * A null list leaves the adapter as it is but resets count and size to zero. Entries that are
     * not LocalFile are shown but not counted, so two LocalFiles of 3 MB and 4 MB give 2 files and
     * 7 MB.
     */
    private fun handlePhotos(photos: List<ItemIdentity>?) {
        photos?.let { adapter.setItems(it) }
        updateFileStats(photos?.filterIsInstance<LocalFile>())
        validateTextFields()
    }

    private fun setupToolbar() = with(toolbar) {
        setLeftBtnListener {
            onDismissCallback()
        }
        setLeftButton(
            CustomToolbar.ButtonParams(
                iconRes = R.drawable.ic_arrow_back_orange
            )
        )

        // The title falls back when the issue, its info or its subject is null; the subtitle falls
        // back to an empty string.
        setTitle(issueItem?.let { it.issueInfo?.subject } ?: getString(R.string.toolbar_title_empty))
        setSubtitle(issueItem?.let { it.issueInfo?.address } ?: "")
        setBackVisible(true)
    }

    private fun setupInputs() {
        progressLoading.indeterminateDrawable?.let { drawable ->
            drawable.tintWithColorRes(requireContext(), R.color.colorDarkPeach)
        }
        btnCreateRejection.isEnabled = false

        etDescription.addAfterTextChangedListener {
            validateTextFields()
        }
    }

    private fun setupPhotoList() {
        recyclerPhotos.layoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        recyclerPhotos.adapter = adapter
        recyclerPhotos.addItemDecoration(EdgeSpacingItemDecoration(edgeSpacing = dpToPx(0)))
    }

    /**
     * A two-character description fails the length check. A six-character description with one
     * item enables the button only when source is EDC. The photo check counts every item in the
     * list, not only LocalFiles.
     */
    private fun validateTextFields() {
        val hasValidDescription = etDescription.getTextString().let {
            it.isNotBlank() && it.length <= 350 && it.length >= 3
        }
        val hasTwoPhotos = viewModel.items.value.orEmpty().size >= 2
        // The synthetic view reference can be null once the view is gone, so validation then stops
        // without touching the button.
        val button = btnCreateRejection ?: return
        button.isEnabled = if (issueItem?.issueInfo?.source == "EDC") {
            hasValidDescription
        } else hasValidDescription && hasTwoPhotos
    }

    private fun updateFileStats(photos: List<LocalFile>?) {
        setFileCount(photos?.size ?: 0)
        // The total is the sum of LocalFile.size over the counted files.
        setTotalFileSize(photos?.sumOf { it.size } ?: 0L)
    }

    fun setFileCount(count: Int) {
        fileCount = count
    }

    fun setTotalFileSize(size: Long) {
        totalFileSize = size
    }
}
