/*
 * Runs the first of three steps of poll creation: choosing an audience, title, description, start
 * date and duration, and attaching files. User input goes into PollFormViewModel through setters
 * called from listeners. Values come back through LiveData observers that fill the spinner, text
 * views and attached-files list. Date and duration dialogs get this fragment as their target, and
 * writeParcel and writeParcelAt pass their results on. Launchers are registered in onCreate, and
 * the adapters are set up before the observers that write into them.
 */
package poll.form

import android.Manifest
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.FullWidthSpinnerAdapter
import app.file.LocalFile
import permissions.PermissionUtils
import app.ui.util.DateTimeUtils
import app.ui.util.addAfterTextChangedListener
import app.ui.util.getTextString
import app.ui.util.isTiramisuOrLater
import app.ui.util.observeInFragment
import app.ui.util.setCounterColorRange
import app.ui.util.setItems
import app.upload2.NewPollDto
import attachedfiles.FileClickListener
import attachedfiles.createAttachedFileDelegate
import model.BaseFragment
import model.ListItem
import model.OpenMultipleDocumentsContract
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import f8.f_2
import fb.s_2
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import app.parcel.DatePickerDialog
import app.parcel.IndexedParcelWriter
import app.parcel.NumberDialog
import app.parcel.ParcelWriter
import app.parcel.SpacingItemDecoration
import app.parcel.SpinnerItemListener

class SelectPollInformationFragment : BaseFragment(R.layout.fragment_select_poll_information), ParcelWriter,
    IndexedParcelWriter {

    private val pollViewModel: PollFormViewModel by viewModel()

    /**
     * Opens the document picker with the MIME types from pollViewModel.fileTypes; each returned
     * Uri becomes a LocalFile.
     */
    private lateinit var getContentsLauncher: ActivityResultLauncher<Array<String>>

    private var isDataLoaded = false

    /**
     * Asks for READ_EXTERNAL_STORAGE before picking; its callback decides whether the picker
     * opens.
     */
    private lateinit var requestReadPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Assigned in setupAttachedFilesList, which has to run before any files observer reads it in
     * handleAttachedFiles.
     */
    private lateinit var attachedFilesAdapter: f_2<List<ListItem>>

    /**
     * Lazy because requireActivity() throws until the fragment is attached; the first use is in
     * setupAudienceSpinner.
     */
    private val audiencesAdapter: FullWidthSpinnerAdapter by lazy {
        FullWidthSpinnerAdapter(requireActivity())
    }

    override val showLoadingOnStart get() = isDataLoaded

    override fun getViewModel(): PollFormViewModel = pollViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerLaunchers()
    }

    override fun onResume() {
        super.onResume()
        // Resizes the window for the keyboard while this screen is visible; onPause switches back
        // to pan mode when it leaves.
        this.setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()
        this.setSoftInputAdjustPan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapters are set up before observeViewModel because its observers write into them.
        // publishChanges runs last so that what it publishes reaches observers that are already
        // registered.
        super.onViewCreated(view, savedInstanceState)
        setupAttachedFilesList()
        setupAudienceSpinner()
        observeViewModel()
        setupToolbar()
        setupInputFields()
        pollViewModel.publishChanges()
    }

    override fun writeParcelAt(index: Int, parcelable: Parcelable?) {
        // The chosen index is passed on as the number of days, so index 3 sets a duration of 3.
        pollViewModel.setDurationDays(index)
    }

    override fun writeParcel(date: String, parcelable: Parcelable?) {
        // The date string is stored as given, and the date observer then shows it in
        // tvBeginningDate.
        pollViewModel.setDate(date)
    }

    private fun handleAudiences(audiences: List<Pair<String, String>>?) {
        // A null list leaves the spinner as it is. Otherwise the items are cleared and replaced,
        // and only the second element of each pair is displayed.
        audiences?.let {
            audiencesAdapter.clear()
            audiencesAdapter.addAll(it.map { it.second })
        }
    }

    private fun handleSelectedAudiencePosition(selectedAudiencePosition: Int?) {
        // Selecting the shown position again would report it back to the view model without end.
        selectedAudiencePosition?.takeIf { it != requireView().findViewById<Spinner>(R.id.spinnerAudience).selectedItemPosition }?.let {
            requireView().findViewById<Spinner>(R.id.spinnerAudience).setSelection(it)
        }
    }

    private fun handleBeginningDate(beginningDate: String?) {
        beginningDate?.let {
            requireView().findViewById<TextView>(R.id.tvBeginningDate).text = it
        }
    }

    private fun handleDuration(duration: Int?) {
        duration?.let {
            requireView().findViewById<TextView>(R.id.tvDuration).text = it.toString()
        }
    }

    private fun handleNewPollDto(newPollDto: NewPollDto?) {
        // A null DTO clears both fields to empty text instead of leaving the old input.
        val title = newPollDto?.title
        val description = newPollDto?.description
        requireView().findViewById<TextInputEditText>(R.id.etTitle).setText(title ?: "")
        requireView().findViewById<TextInputEditText>(R.id.etDescription).setText(description ?: "")
    }

    private fun launchContentsPicker() {
        getContentsLauncher.launch(pollViewModel.fileTypes)
    }

    private fun registerLaunchers() {
        // Registration has to happen in onCreate, because activity result launchers can't be
        // registered once the fragment is created. An empty selection still reaches
        // onFilesAttached as an empty list.
        getContentsLauncher = registerForActivityResult(OpenMultipleDocumentsContract()) { uris ->
            val files = uris.map { uri ->
                val file = LocalFile.fromUri(requireContext(), uri)
                file
            }
            pollViewModel.onFilesAttached(files)
        }

        requestReadPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted || isTiramisuOrLater())
                    launchContentsPicker()
            }
    }

    private fun setupAttachedFilesList() {
        // Tapping a listed file removes it from the view model, and the files observer then
        // refreshes the list.
        attachedFilesAdapter = f_2(createAttachedFileDelegate(object : FileClickListener {
            override fun onFileClick(file: LocalFile) {
                pollViewModel.onFileRemoved(file)
            }
        }))
        val rv = requireView().findViewById<RecyclerView>(R.id.rvAttachedFiles)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = attachedFilesAdapter

        // The default_margin_8 dimension in pixels is passed as the second spacing value, so it is
        // added once for each item.
        val offset = requireContext().resources.getDimensionPixelSize(R.dimen.default_margin_8)
        rv.addItemDecoration(SpacingItemDecoration(0, offset, 0, 0))
    }

    private fun observeViewModel() {
        // Each observer ignores null values except formLiveData, whose handler clears the title
        // and description fields on null.
        observeInFragment(pollViewModel.audiences) { audiences -> handleAudiences(audiences) }
        observeInFragment(pollViewModel.selectedAudienceIndex) { selectedAudiencePosition ->
            handleSelectedAudiencePosition(selectedAudiencePosition)
        }
        observeInFragment(pollViewModel.date) { beginningDate -> handleBeginningDate(beginningDate) }
        observeInFragment(pollViewModel.durationDays) { duration -> handleDuration(duration) }
        observeInFragment(pollViewModel.formLiveData) { newPollDto -> handleNewPollDto(newPollDto) }
        observeInFragment(pollViewModel.files) { attachedFiles -> handleAttachedFiles(attachedFiles) }
    }

    private fun handleAttachedFiles(attachedFiles: List<LocalFile>?) {
        // A null list keeps the items already shown.
        if (attachedFiles != null) {
            attachedFilesAdapter.setItems(attachedFiles)
        }
    }

    private fun setupAudienceSpinner() {
        requireView().findViewById<Spinner>(R.id.spinnerAudience).adapter = audiencesAdapter
        requireView().findViewById<Spinner>(R.id.spinnerAudience).onItemSelectedListener = object : SpinnerItemListener {
            override fun onPositionSelected(position: Int) {
                // The view model gets the raw spinner position. The submit state is then
                // re-checked, and it treats position 0 as no audience chosen.
                pollViewModel.selectAudience(position)
                updateSubmitState()
            }
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(R.id.toolbar).apply {
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.ButtonIcon(R.drawable.ic_arrow_back_orange))
            setTitle(R.string.new_poll)
            setBackButtonVisible(true)
            // The formatted subtitle gets 1 as the current step and 3 as the total.
            setSubtitleText(getString(R.string.new_step, 1, 3))
        }
    }

    private fun setupInputFields() {
        requireView().findViewById<EditText>(R.id.etTitle).addAfterTextChangedListener { text ->
            pollViewModel.setTitle(text.orEmpty())
            updateSubmitState()
        }
        requireView().findViewById<EditText>(R.id.etDescription).addAfterTextChangedListener { text ->
            pollViewModel.setDescription(text.orEmpty())
            updateSubmitState()
        }
        // These thresholds match the minimum lengths in updateSubmitState, 10 for the title and 50
        // for the description.
        requireView().findViewById<TextInputLayout>(R.id.tilTitle)
            .setCounterColorRange(10)
        requireView().findViewById<TextInputLayout>(R.id.tilDescription)
            .setCounterColorRange(50)
        requireView().findViewById<TextView>(R.id.tvBeginningDate).setOnClickListener {
            // The current label text becomes the dialog's preselected date.
            showBeginningDatePicker(requireView().findViewById<TextView>(R.id.tvBeginningDate).getTextString())
        }
        requireView().findViewById<TextView>(R.id.tvDuration).setOnClickListener {
            // The shown duration is parsed back to an Int, and empty or non-numeric text gives
            // null, meaning no preselection.
            showDatePickerDialog(requireView().findViewById<TextView>(R.id.tvDuration).getTextString().toIntOrNull())
        }
        requireView().findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {
            pollViewModel.onAddFileClicked()
        }
        requireView().findViewById<ImageButton>(R.id.btnAddFile).setOnClickListener {
            requestReadPermissionOrPick()
        }
        // A clickable, focusable container consumes taps on its empty areas, so they don't reach
        // views underneath.
        requireView().findViewById<FrameLayout>(R.id.flContent).isClickable = true
        requireView().findViewById<FrameLayout>(R.id.flContent).isFocusable = true
    }

    private fun showBeginningDatePicker(selectedDate: String?) {
        // The earliest selectable date comes from DateTimeUtils.millisAfterDays(7L). Together with
        // the one-month limit below, this leaves roughly a three-week window.
        val startDateInMillis = DateTimeUtils.millisAfterDays(7L)
        // Epoch seconds of the date-time one step ahead, converted to milliseconds
        val endDateInMillis = DateTimeUtils.now().plusMonths(1L)
            .toEpochSecond(s_2.f) * 1000

        DatePickerDialog.newInstance(
            maxDate = endDateInMillis,
            minDate = startDateInMillis,
            selectedDate = selectedDate,
        ).also { it.setTargetFragment(this, 0) }
            .show(
                fragmentManagerSafe,
                "DATE_DIALOG_TAG"
            )
    }

    private fun requestReadPermissionOrPick() {
        // The picker opens at once if read access is already granted. Otherwise it opens only from
        // the permission callback after the permission is granted, or on Android 13 and later.
        if (PermissionUtils.hasSelfPermissions(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE))
            launchContentsPicker()
        else
            requestReadPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    // The button is enabled only when an audience is chosen and title and description lengths are within range
    private fun updateSubmitState() {
        // Example: audience at position 2, a 12-character title and a 49-character description
        // give false. One more description character makes it true. Titles over 255 or
        // descriptions over 2000 characters also disable the button.
        requireView().findViewById<AppCompatButton>(R.id.btnNext).isEnabled = requireView().findViewById<Spinner>(R.id.spinnerAudience).selectedItemPosition > 0 &&
                requireView().findViewById<TextView>(R.id.etTitle).getTextString().length in 10..255 &&
                requireView().findViewById<TextView>(R.id.etDescription).getTextString().length in 50..2000
    }

    companion object {

        /**
         * Takes no arguments, so the screen's state comes only from PollFormViewModel.
         */
        fun create() = SelectPollInformationFragment()
    }

    private fun showDatePickerDialog(selectedDuration: Int?) {
        // The NumberDialog is preselected with the current duration, and writeParcelAt receives
        // the index chosen in it.
        NumberDialog.newInstance(selectedDuration).also { it.setTargetFragment(this, 0) }
            .show(fragmentManagerSafe, "DATE_DIALOG_TAG")
    }
}
