/*
 * Collects the information step of a new poll: title, description, familiarization place, priority
 * type, meeting-material times, dates, duration and attached files. Input flows from the views
 * into the shared PollCreationViewModel through setters. Observed view-model sources flow back
 * through handlers that write into the views, so a poll emission that fills the text fields also
 * fires their text watchers. Pickers and the confirm dialog are shown with this fragment as target
 * and report back through putParcel, writeParcel, setParcelAt and onResult, told apart by
 * PickerType or label. Result launchers are registered in onCreate, and the views are wired in
 * onViewCreated.
 */
package app.ui.polls

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.file.LocalFile
import app.parcel.DatePickerDialog
import app.parcel.ItemsDialog
import app.parcel.IndexedParcelSink
import app.parcel.ParcelBundleSetter
import app.parcel.ParcelWriter
import app.parcel.SpacingItemDecoration
import app.parcel.TimePickerDialog
import app.profile.ButtonItem
import app.profile.Outcome
import app.profile.ResultCallback
import app.dialog.confirm.ConfirmDialog
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import app.ui.util.AdapterUtils
import app.ui.util.DateTimeUtils
import app.ui.util.getTextString
import app.ui.util.isTiramisuOrLater
import app.ui.util.hide
import app.ui.util.observe
import app.ui.util.setCounterColorRange
import attachedfiles.createAttachedFileDelegate
import attachedfiles.FileClickListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import kotlinx.parcelize.Parcelize
import model.BaseFragment
import model.ListItem
import model.OpenMultipleDocumentsContract
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class SelectInfoFragment : BaseFragment(R.layout.fragment_select_oss_information), ParcelBundleSetter,
    IndexedParcelSink, ParcelWriter, ResultCallback {
    /**
     * Resolved through Koin's viewModel delegate; the viewModel property below and getViewModel
     * return this same instance.
     */
    private val sharedViewModel: PollCreationViewModel by viewModel()

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * An alias of sharedViewModel, so BaseFragment and this class work on one view model.
     */
    private val viewModel: PollCreationViewModel by lazy {
        sharedViewModel
    }

    /**
     * Assigned in setupAttachedFilesList during onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var attachedFilesAdapter: ListDelegationAdapter<List<ListItem>>

    /**
     * Parcelable so it can travel into a dialog and return as the parcelable argument of the
     * callbacks, which branch on it to route a picked value.
     */
    @Parcelize
    enum class PickerType : Parcelable {
        Priorities,
        StartTimeMeetings,
        EndTimeMeetings
    }

    /**
     * Both launchers are set in registerLaunchers from onCreate; the Activity Result API requires
     * registration before the fragment is started.
     */
    private lateinit var getContentsRequest: ActivityResultLauncher<Array<String>>
    private lateinit var readPermissionRequest: ActivityResultLauncher<String>
    /**
     * Backs showLoadingOnStart; nothing in this class assigns it, so it keeps its initial false.
     */
    private var stateRestored = false

    override val showLoadingOnStart: Boolean get() = stateRestored

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerLaunchers()
    }

    /**
     * Adjust-resize is used only while the fragment is resumed, and onPause switches back to
     * adjust-pan.
     */
    override fun onResume() {
        super.onResume()
        setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()
        setSoftInputAdjustPan()
    }

    /**
     * The adapter must exist before observing, because handleAttachedFiles uses the lateinit
     * adapter. saveDraft, which also loads the current poll, runs last, after observers and input
     * listeners are in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAttachedFilesList()
        observeViewModel()
        setupToolbar()
        setupInputs()
        sharedViewModel.saveDraft()
    }
    /**
     * Only a CANCEL on the result labelled with the agreement tag leaves the screen through
     * onDismissCallback; other labels and buttons are ignored.
     */
    override fun onResult(result: ButtonItem) {
        when (result.label) {
            PROCEDURE_AGREEMENT_DIALOG_TAG -> {
                if (result.button == Outcome.CANCEL) {
                    onDismissCallback()
                }
            }
        }
    }

    private fun handleNewPollDto(oss: NewPollDto?) {
        // This runs on every poll emission, so the agreement dialog appears each time
        // isStepAvailable returns true.
        if (oss?.isStepAvailable(NewPollStep.SELECT_INFO) == true) {
            showProcedureAgreementDialog()
        }
        // flowPairFor yields a pair whose first and second fill the two arguments of
        // R.string.new_step, replacing the title set in setupToolbar; a null pair keeps the old
        // title.
        val step = oss?.flowPairFor(NewPollStep.SELECT_INFO)
        step?.let {
            view?.findViewById<CustomToolbar>(R.id.toolbar)!!
                .setTitleText(getString(R.string.new_step, it.first, it.second))
        }
        // Date and duration rows are hidden for a non-null poll with isDit false; nothing here
        // shows them again, and a null poll leaves them unchanged.
        if (oss != null && !oss.isDit) {
            view?.findViewById<View>(R.id.llDateStart)!!.hide()
            view?.findViewById<View>(R.id.llDateEnd)!!.hide()
            view?.findViewById<View>(R.id.llDuration)!!.hide()
        }
        // Null fields become empty strings. Each setText fires the watchers from setupInputs, so
        // the value is written back to the view model and onFormChanged recomputes the save
        // button.
        view?.findViewById<TextInputEditText>(R.id.etTitle)!!.setText(oss?.title ?: "")
        view?.findViewById<TextInputEditText>(R.id.etDescription)!!.setText(oss?.description ?: "")
        view?.findViewById<TextInputEditText>(R.id.etPlaceFamiliarization)!!.setText(oss?.addressFamiliarization ?: "")
    }

    /**
     * A null label is ignored and the last text stays, unlike handleBeginDate, handleEndDate and
     * handleDuration, which write null straight into their views.
     */
    private fun handleSelectedPriorities(text: String?) {
        if (text != null) {
            view?.findViewById<TextView>(R.id.tvPriorities)!!.text = text
        }
    }

    private fun handleStartTimeMeetings(text: String?) {
        if (text != null) {
            view?.findViewById<TextView>(R.id.tvStartTimeMeetingMaterials)!!.text = text
        }
    }

    private fun handleBeginDate(text: String?) {
        view?.findViewById<TextView>(R.id.tvDateStart)!!.text = text
    }

    private fun handleEndDate(text: String?) {
        view?.findViewById<TextView>(R.id.tvDateEnd)!!.text = text
    }

    private fun handleEndTimeMeetings(text: String?) {
        if (text != null) {
            view?.findViewById<TextView>(R.id.tvEndTimeMeetingMaterials)!!.text = text
        }
    }

    private fun handleDuration(text: String?) {
        view?.findViewById<TextView>(R.id.tvDuration)!!.text = text
    }

    /**
     * Needs attachedFilesAdapter, so observation must start after setupAttachedFilesList; a null
     * list keeps the current items.
     */
    private fun handleAttachedFiles(result: List<LocalFile>?) {
        if (result != null) {
            AdapterUtils.updateItems(attachedFilesAdapter, result)
        }
    }

    /**
     * The allowed extensions from the view model are passed as the input array of
     * OpenMultipleDocumentsContract.
     */
    private fun launchContentPicker() {
        getContentsRequest.launch(sharedViewModel.getAllowedExtensions())
    }

    private fun onReadPermissionResult(isGranted: Boolean) {
        if (isGranted || isTiramisuOrLater()) {
            launchContentPicker()
        }
    }

    /**
     * A null result adds nothing. Each Uri becomes a LocalFile through requireContext, which
     * throws if the fragment is detached.
     */
    private fun onFilesPicked(files: List<Uri>?) {
        files?.let {
            sharedViewModel.addFiles(files.map { item -> LocalFile.fromUri(requireContext(), item) })
        }
    }

    private fun registerLaunchers() {
        readPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onReadPermissionResult(it)
        }
        getContentsRequest = registerForActivityResult(OpenMultipleDocumentsContract()) { onFilesPicked(it) }
    }

    /**
     * Each source is routed to one handler; every handler uses view with !!, so all emissions must
     * arrive while the view exists.
     */
    private fun observeViewModel() {
        observe(sharedViewModel.getSelectedTypeLabel(), ::handleSelectedPriorities)
        observe(sharedViewModel.getBeginTime(), ::handleStartTimeMeetings)
        observe(sharedViewModel.getEndTime(), ::handleEndTimeMeetings)
        observe(sharedViewModel.getBeginDate(), ::handleBeginDate)
        observe(sharedViewModel.getEndDate(), ::handleEndDate)
        observe(sharedViewModel.getTimeLimit(), ::handleDuration)
        observe(sharedViewModel.getPoll(), ::handleNewPollDto)
        observe(sharedViewModel.getAttachedFiles(), ::handleAttachedFiles)
    }

    private fun setupAttachedFilesList() {
        // Tapping an attached file removes it from the view model, and the updated list returns
        // through handleAttachedFiles.
        val clickListener = object : FileClickListener {
            override fun onFileClick(item: LocalFile) {
                sharedViewModel.removeFile(item)
            }
        }
        attachedFilesAdapter = ListDelegationAdapter(createAttachedFileDelegate(clickListener))

        view?.findViewById<RecyclerView>(R.id.rvFiles)!!.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = attachedFilesAdapter
            val spaceHeight = context.resources.getDimensionPixelSize(R.dimen.default_margin_8)
            // The second argument gets R.dimen.default_margin_8 converted to pixels; the other
            // three are zero.
            addItemDecoration(SpacingItemDecoration(0, spaceHeight, 0, 0))
        }
    }

    private fun setupToolbar() {
        // The back button uses the same onDismissCallback as cancelling the agreement dialog.
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!.setLeftBtnListener { onDismissCallback() }
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!.setLeftBtnIcon(CustomToolbar.ToolbarIcon(R.drawable.ic_arrow_back_orange))
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!.setTitle(R.string.new_oss)
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!.isBackButtonVisible = true
    }

    private fun setupInputs() {
        view?.findViewById<EditText>(R.id.etTitle)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sharedViewModel.setTitle(s.toString())
                onFormChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        view?.findViewById<EditText>(R.id.etDescription)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sharedViewModel.setDescription(s.toString())
                onFormChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        view?.findViewById<EditText>(R.id.etPlaceFamiliarization)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sharedViewModel.setPlaceFamiliarization(s.toString())
                onFormChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // These counter ranges match the minimums in onFormChanged: 10 for the title and 50 for
        // the description.
        view?.findViewById<TextInputLayout>(R.id.tilTitle)!!.setCounterColorRange(10, 255)

        view?.findViewById<TextInputLayout>(R.id.tilDescription)!!.setCounterColorRange(50, 2000)

        // Labels are the second element of each sequence-type pair; a null or empty list opens no
        // dialog. The picked index returns in setParcelAt.
        view?.findViewById<TextView>(R.id.tvPriorities)!!.setOnClickListener {
            showItemsDialog(sharedViewModel.getSequenceTypes().value?.map { it.second }, PickerType.Priorities)
        }

        view?.findViewById<TextView>(R.id.tvDateStart)!!.setOnClickListener {
            // The current text is the initial date, so a second opening starts from the last
            // picked value.
            showDatePicker(view?.findViewById<TextView>(R.id.tvDateStart)!!.getTextString())
        }

        view?.findViewById<TextView>(R.id.tvStartTimeMeetingMaterials)!!.setOnClickListener {
            showTimePicker(view?.findViewById<TextView>(R.id.tvStartTimeMeetingMaterials)!!.getTextString(), PickerType.StartTimeMeetings)
        }

        view?.findViewById<TextView>(R.id.tvEndTimeMeetingMaterials)!!.setOnClickListener {
            showTimePicker(view?.findViewById<TextView>(R.id.tvEndTimeMeetingMaterials)!!.getTextString(), PickerType.EndTimeMeetings)
        }

        view?.findViewById<AppCompatButton>(R.id.btnSave)!!.setOnClickListener {
            // No check happens here; the button can only be pressed once onFormChanged has enabled
            // it.
            sharedViewModel.openNextScreen()
        }

        // Storage read permission is requested first. The document picker opens only when it is
        // granted or on Android 13 and later; below that a denial does nothing.
        view?.findViewById<ImageButton>(R.id.ibAttach)!!.setOnClickListener {
            readPermissionRequest.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // A clickable, focusable container consumes touches, so taps on it do not reach views
        // behind it.
        view?.findViewById<FrameLayout>(R.id.flBottomNav)!!.isClickable = true
        view?.findViewById<FrameLayout>(R.id.flBottomNav)!!.isFocusable = true
    }

    /**
     * The target fragment is this one, which implements the callback interfaces the picked values
     * return through.
     */
    private fun showItemsDialog(items: List<String>?, type: PickerType) {
        if (!items.isNullOrEmpty()) {
            ItemsDialog.newInstance(ArrayList(items), type).apply {
                setTargetFragment(this@SelectInfoFragment, 0)
                show(this@SelectInfoFragment.getFragmentManagerSafe(), ITEMS_DIALOG_TAG)
            }
        }
    }

    private fun showProcedureAgreementDialog() {
        ConfirmDialog.create().apply {
            setTargetFragment(this@SelectInfoFragment, 0)
            show(this@SelectInfoFragment.getFragmentManagerSafe(), PROCEDURE_AGREEMENT_DIALOG_TAG)
        }
    }

    private fun showTimePicker(hhmmTime: String, type: PickerType) {
        TimePickerDialog.newInstance(hhmmTime, type).apply {
            setTargetFragment(this@SelectInfoFragment, 0)
            show(this@SelectInfoFragment.getFragmentManagerSafe(), TIME_DIALOG_TAG)
        }
    }
    /**
     * minDate is the start of minBeginDate's day in UTC epoch seconds, turned into milliseconds
     * below. For example, epoch second 86400 becomes 86400000. The upper limit is one day after
     * minLocalDateTime, also in UTC milliseconds.
     */
    private fun showDatePicker(initialDate: String) {
        val oss = sharedViewModel.getPoll().value
        val minDate = LocalDate.parse(oss?.minBeginDate, DateTimeUtils.getDotDateFormat()).atStartOfDay()
            .toEpochSecond(ZoneOffset.UTC)
        val maxTimestamp = DateTimeUtils.minLocalDateTime().plusDays(1).toEpochSecond(ZoneOffset.UTC) * 1000

        DatePickerDialog.newInstance(
            selectedDate = initialDate,
            minDate = minDate * 1000,
            maxDate = maxTimestamp
        ).apply {
            setTargetFragment(this@SelectInfoFragment, 0)
            show(this@SelectInfoFragment.getFragmentManagerSafe(), DATE_DIALOG_TAG)
        }
    }

    /**
     * Enabled only when all three lengths hold: for example, a title of 9 characters keeps the
     * button disabled whatever the other two fields contain.
     */
    private fun onFormChanged() {
        val isValid = view?.findViewById<EditText>(R.id.etTitle)!!.getTextString().length >= 10 &&
                view?.findViewById<EditText>(R.id.etDescription)!!.getTextString().length >= 50 &&
                view?.findViewById<EditText>(R.id.etPlaceFamiliarization)!!.getTextString().length >= 10
        view?.findViewById<AppCompatButton>(R.id.btnSave)!!.isEnabled = isValid
    }

    /**
     * Time picker results arrive here; the picker type set in showTimePicker decides whether the
     * value is the begin or the end time, and any other parcelable is ignored.
     */
    override fun putParcel(value: String, parcelable: Parcelable?) {
        when (parcelable) {
            PickerType.StartTimeMeetings -> sharedViewModel.setBeginTime(value)
            PickerType.EndTimeMeetings -> sharedViewModel.setEndTime(value)
        }
    }

    /**
     * Every date result becomes the begin date whatever the parcelable, since only tvDateStart
     * opens a date picker.
     */
    override fun writeParcel(value: String, parcelable: Parcelable?) {
        sharedViewModel.setBeginDate(value)
    }

    /**
     * position is an index into the labels shown by showItemsDialog, in the order of the
     * sequence types.
     */
    override fun setParcelAt(position: Int, parcelable: Parcelable?) {
        // Only a Priorities result is acted on; any other parcelable leaves the selection
        // unchanged.
        when (parcelable) {
            PickerType.Priorities -> sharedViewModel.setSelectedType(position)
        }
    }

    companion object {
        /**
         * Tags passed to show for each dialog; onResult compares a result's label with the
         * agreement tag string.
         */
        private const val DATE_DIALOG_TAG = "DATE_DIALOG_TAG"
        private const val ITEMS_DIALOG_TAG = "ITEMS_DIALOG_TAG"
        private const val PROCEDURE_AGREEMENT_DIALOG_TAG = "PROCEDURE_AGREEMENT_DIALOG_TAG"
        private const val TIME_DIALOG_TAG = "TIME_DIALOG_TAG"

        fun newInstance(): SelectInfoFragment {
            return SelectInfoFragment()
        }
    }
}
