/*
 * Builds the support message form and keeps its send button in step with the inputs. Text edits
 * and spinner selections call updateSendButton, which re-checks the selected category position and
 * the three text fields; the spinner position is also handed to SubmissionViewModel as the
 * category index. The view model's streams fill the spinner, the e-mail field and the attached
 * files list, and report upload progress. A submission result shows a notice and dismisses the
 * screen. Picked files go to the view model through onFilesSelected, each row's remove button
 * hands its file back to it, and the list shown is set only from the attachedFiles stream.
 */
package feedback

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.FullWidthSpinnerAdapter
import app.download.HelpLinks
import app.file.LocalFile
import app.ui.util.AttachmentsUtils
import app.ui.util.getTextString
import app.ui.util.handleFileUploadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.fragment_post_uo.*
import kotlinx.android.synthetic.main.item_attached_file.*
import model.BaseFilePickerFragment
import model.DelegatesAdapter
import model.ItemIdentity
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.SubmissionCategoryResponse
import ru.telralor.ed.environment.custom.CustomToolbar

/**
 * The Support entry of the More menu: a message to technical support with a category, e-mail,
 * subject and attached files (the form of the message to the management company, with the
 * category list in place of the addresses).
 */
class PostEdFragment : BaseFilePickerFragment(R.layout.fragment_post_uo) {

    /**
     * Resolved through Koin's viewModel delegate and returned from getViewModel, so the base
     * file-picker screen works with this same instance.
     */
    private val submissionViewModel: SubmissionViewModel by viewModel()

    /**
     * Lazy because requireActivity throws until the fragment is attached; it is first touched in
     * onViewCreated.
     */
    private val categoriesAdapter by lazy { FullWidthSpinnerAdapter(requireActivity()) }

    /**
     * Set in setupFilesList, which onViewCreated runs before it registers the attachedFiles
     * observer, so that observer never finds it unset.
     */
    private lateinit var filesAdapter: DelegatesAdapter

    /**
     * The base picker's per-file limit: 5 megabytes, converted to bytes by megabytesToBytes.
     */
    override val maxFileSize: Long = app.download.megabytesToBytes(5)

    override fun getViewModel(): model.BaseViewModel = submissionViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftButton(CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange))
        toolbar.setRightButton(CustomToolbar.ToolbarButton(R.drawable.drawable_empty))
        toolbar.setTitle(R.string.support)

        address_spinner.adapter = categoriesAdapter
        address_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The raw position is passed, including the placeholder entry at 0.
                submissionViewModel.setCategoryIndex(position)
                updateSendButton()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        // Each edit re-runs the check, so the button turns on as soon as the last required field
        // gets text.
        etEmail.doAfterTextChanged { updateSendButton() }
        etSubject.doAfterTextChanged { updateSendButton() }
        etMessage.doAfterTextChanged { updateSendButton() }
        attach_files_button.setOnClickListener {
            launchMultipleFilesPicker(arrayOf(HelpLinks.primaryMimeType(), HelpLinks.secondaryMimeType()))
        }
        send_feedback_button.setOnClickListener {
            // The button can only be tapped once updateSendButton has enabled it.
            submissionViewModel.submitFeedback(etEmail.getTextString(), etSubject.getTextString(), etMessage.getTextString())
        }
        setupFilesList()
        // Sets the first state before any category arrives: an empty spinner reports position -1,
        // so the button starts disabled.
        updateSendButton()

        observeInFragment(submissionViewModel.categories, ::handleCategories)
        // A null e-mail leaves the field alone; a value overwrites whatever the user has typed.
        observeInFragment(submissionViewModel.userEmail) { email -> email?.let { etEmail.setText(it) } }
        observeInFragment(submissionViewModel.attachedFiles) { files -> files?.let { filesAdapter.items = it } }
        observeNotNullInFragment(submissionViewModel.progress, this::handleFileUploadProgress)
        observeEventsInFragment(submissionViewModel.submissionResult) { onSubmitted() }
    }

    private fun setupFilesList() {
        filesAdapter = DelegatesAdapter(
            adapterDelegateLayoutContainer<LocalFile, ItemIdentity>(R.layout.item_attached_file) {
                // Each row passes its own LocalFile, and the image is hidden because rows show
                // only the name.
                btnRemove.setOnClickListener { submissionViewModel.removeFile(item) }
                bind {
                    tvFileName.text = item.fullName
                    img.visibility = View.GONE
                }
            }
        )
        files_list.layoutManager = LinearLayoutManager(activity)
        files_list.adapter = filesAdapter
        AttachmentsUtils.addItemSpacing(files_list, R.dimen.default_margin_8)
    }

    private fun handleCategories(categories: List<SubmissionCategoryResponse.Data>?) {
        // A null list keeps the current entries; otherwise they are cleared and replaced, and a
        // null name is shown as empty text.
        categories ?: return
        categoriesAdapter.clear()
        categoriesAdapter.addAll(categories.map { it.name.orEmpty() })
    }

    /** Index 0 is the "choose category" entry, so a real category starts at 1. */
    private fun updateSendButton() {
        // For example, position 2 with text in all three fields enables the button, while position
        // 0 or a subject of only spaces keeps it off.
        send_feedback_button.isEnabled = address_spinner.selectedItemPosition > 0 &&
            etEmail.getTextString().isNotBlank() &&
            etSubject.getTextString().isNotBlank() &&
            etMessage.getTextString().isNotBlank()
    }

    private fun onSubmitted() {
        notify(R.string.dialog_post_submission_uk_success)
        onDismissCallback()
    }

    /**
     * requestCode is ignored, so every pick is added to the view model's list.
     */
    override fun onFilesSelected(localFiles: List<LocalFile>, requestCode: Int?) {
        submissionViewModel.addFiles(localFiles)
    }
}
