/*
 * Shows the poll-creation step where the user attaches one decision file and continues. Picked
 * files go to PollCreationViewModel, which stores them in the provider's poll. The fragment
 * observes its file list, submit flag and poll to refresh the adapter, the next button and the
 * step title. Views are fetched with !!, so all setup runs from onViewCreated, once the view
 * exists.
 */
package app.decision

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.download.HelpLinks
import app.download.megabytesToBytes
import app.ui.util.AdapterUtils
import app.ui.util.observeInFragment
import app.upload.createDelegate
import app.file.LocalFile
import f8.f_2
import model.BaseFilePickerFragment
import model.ListItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.domain.server_models.request.UploadFile
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds

private const val MAX_FILES_COUNT = 1

class DecisionByAdministratorFragment : BaseFilePickerFragment(R.layout.fragment_decision_by_administrator) {

    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: PollCreationViewModel by viewModel()
    override val maxFileSize: Long = 5L.megabytesToBytes()
    override val maxFilesCount: Int
        get() = MAX_FILES_COUNT
    override val showLoadingOnStart: Boolean
        get() = false

    companion object {
        fun createInstance() = DecisionByAdministratorFragment()
    }

    /**
     * Lazy, so filesCallback, declared below, is already initialised when the adapter is built on
     * first use.
     */
    private val filesAdapter: f_2<List<ListItem>> by lazy {
        f_2(createDelegate(filesCallback))
    }

    /**
     * The tapped file is ignored and the whole list is cleared, which with a limit of one file
     * removes just that file.
     */
    private val filesCallback: (UploadFile) -> Unit = {
        viewModel.clearFiles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeDecision()
        setupToolbar()
        setupClickListeners()
        setupRecycler()
        // Pushes the provider's current poll so handleNewPollDto can set the step title.
        viewModel.refreshPoll()
    }

    /**
     * Each LocalFile becomes an UploadFile by full name and uri; the view model replaces its list
     * rather than appending.
     */
    override fun onFilesSelected(files: List<LocalFile>, requestCode: Int?) =
        viewModel.setFiles(files.map { UploadFile(it.fullName, it.uri) })

    private fun setupRecycler() {
        view?.findViewById<RecyclerView>(ViewIds.filesRecycler)!!.adapter = filesAdapter
    }

    private fun setupToolbar() {
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setLeftBtnListener {
            onDismissCallback()
        }
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setLeftButton(
            CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange)
        )
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setTitle(R.string.new_oss)
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setLeftBtnVisible(true)
    }

    private fun setupClickListeners() {
        view?.findViewById<ImageView>(ViewIds.attachButton)!!.setOnClickListener {
            openFilePicker(arrayOf(HelpLinks.mimeType()))
        }
        view?.findViewById<AppCompatButton>(ViewIds.nextButton)!!.setOnClickListener {
            // Navigates forward to the receipt-voting forms screen; the button is enabled only
            // while a file is attached.
            viewModel.onOpenPicker()
        }
    }

    private fun observeDecision() {
        observeInFragment(viewModel.filesLiveData, ::handleFiles)
        observeInFragment(viewModel.submitEnabled, ::handleValidation)
        observeInFragment(viewModel.pollLiveData, ::handleNewPollDto)
    }

    private fun handleFiles(files: List<UploadFile>?) {
        files?.let { AdapterUtils.updateItems<List<ListItem>>(filesAdapter, it) }
    }

    /**
     * A null flag, which happens when the provider has no poll or no protocol list, leaves the
     * button as it is.
     */
    private fun handleValidation(isEnabled: Boolean?) {
        isEnabled?.let {
            view?.findViewById<AppCompatButton>(ViewIds.nextButton)!!.isEnabled = it
        }
    }

    /**
     * A null poll or a null step pair leaves the title unchanged; otherwise both pair values fill
     * R.string.new_step.
     */
    private fun handleNewPollDto(poll: NewPollDto?) {
        poll?.let {
            val newSteps = it.flowPairFor(NewPollStep.DECISIONS_BY_ADMINISTRATOR)
            newSteps?.let { step ->
                view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setStepTitle(
                    getString(R.string.new_step, step.first, step.second)
                )
            }
        }
    }
}
