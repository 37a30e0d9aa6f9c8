/*
 * Hosts the new-issue form: a RecyclerView of fields fed by NewIssueViewModel, plus a Next button
 * that submits. Field widgets report through itemListener, which either forwards edits to the view
 * model or opens a date, time or file picker. Date and time results come back through writeParcel
 * and putParcel, keyed by the field name wrapped in ArgString. File results come back through a
 * fragment result listener that uses the name stashed in pendingName. The view model's fields and
 * formValid streams drive the list and the Next button's enabled state.
 */
package app.issueform

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.megabytesToBytes
import app.events.EventSink
import app.events.IssueDelegateList
import app.parcel.ArgString
import app.parcel.DatePickerDialog
import app.parcel.ParcelBundleSetter
import app.parcel.ParcelWriter
import app.parcel.TimePickerDialog
import app.ui.util.hasFragment
import app.ui.util.observeInFragment
import app.ui.util.secondsToMillis
import app.ui.util.updateItems
import app.widgets.BottomFileDialog
import app.widgets.FileDialogResultListener
import issue.NewIssueDto
import model.BaseFragment
import model.ImageCompressionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import app.file.LocalFile
import ru.telralor.ed.environment.custom.CustomToolbar

internal class IssueFormFragment : BaseFragment(R.layout.fragment_issue_form),
    ParcelWriter,
    ParcelBundleSetter {

    /**
     * Read once from the key set in newInstance; it may be null, and it is handed to the view
     * model as its construction parameter.
     */
    private val newIssueDto: NewIssueDto? by lazy {
        arguments?.getParcelable<NewIssueDto>("ARG_NEW_ISSUE_DTO")
    }

    private val issueViewModel: NewIssueViewModel by viewModel {
        parametersOf(newIssueDto)
    }

    private val adapter by lazy { IssueDelegateList(itemListener) }

    /**
     * Event sink shared by every form item in the adapter; it turns item callbacks into view model
     * calls or picker dialogs.
     */
    private val itemListener = object : EventSink {

        // Name of the form item that requested the file dialog
        var pendingName = ""
            private set

        override fun onStart() = issueViewModel.refreshVisibility()

        // The name must be stored before the dialog opens, because the file result arrives later
        // without any field identity and onFilesAdded reads it from here.
        override fun onName(issueItemName: String) {
            pendingName = issueItemName
            showFileDialog()
        }

        override fun onPair(issueItemName: String, stringDate: String) =
            showDatePicker(issueItemName, stringDate)

        override fun onResult(issueItemName: String, item: LocalFile) =
            issueViewModel.removePhoto(issueItemName, item)

        // Sets the Next button from a fresh validity check, alongside the formValid observer that
        // also sets it.
        override fun onStop() {
            view?.findViewById<AppCompatButton>(R.id.btnNext)!!.isEnabled = issueViewModel.computeValidity()
        }

        override fun onEvent(field: FormField) = issueViewModel.applyFieldChange(field)

        override fun onUpdate(issueItemName: String, stringTime: String) =
            showTimePicker(issueItemName, stringTime)
    }

    /**
     * A null emission is ignored. An empty list shows the tvEmpty view, and the adapter update is
     * posted to the list's message queue rather than applied inline.
     */
    private fun handleFields(fields: List<FormField>?) {
        fields?.let {
            view?.findViewById<View>(R.id.tvEmpty)!!.isVisible = it.isEmpty()
            view?.findViewById<RecyclerView>(R.id.rvFields)!!.post {
                adapter.updateItems(fields)
            }
        }
    }

    /**
     * A null validity counts as invalid, so the button stays disabled until the view model reports
     * true.
     */
    private fun handleFieldsIsValid(isValid: Boolean?) {
        view?.findViewById<AppCompatButton>(R.id.btnNext)!!.isEnabled = isValid ?: false
    }

    /**
     * Attaches the picked files to whichever field last opened the dialog.
     */
    private fun onFilesAdded(files: List<LocalFile>) {
        issueViewModel.addPhotos(itemListener.pendingName, files)
    }

    private fun onMaxFileSizeViolated(file: LocalFile) {
        val text = getString(R.string.max_file_size, MAX_FILE_SIZE_MB)
        notify(text)
    }

    private fun onMaxFilesCountViolated() {
        val text = getString(R.string.max_file_amount, NewIssueViewModel.MAX_NUMBER_OF_PHOTOS)
        notify(text)
    }

    override val showLoadingOnStart = false
    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Alias of issueViewModel that lets getViewModel hand the same instance to BaseFragment.
     */
    private val viewModel: NewIssueViewModel by lazy { issueViewModel }
    /**
     * Time picker result: the ArgString carries the field name given in showTimePicker. A result
     * that is not an ArgString, or has a null value, is dropped.
     */
    override fun putParcel(time: String, parcelable: Parcelable?) {
        (parcelable as? ArgString)?.value?.let {
            issueViewModel.setTime(it, time)
        }
    }

    /**
     * Date picker counterpart of putParcel, routed to setDate with the field name from
     * showDatePicker.
     */
    override fun writeParcel(date: String, parcelable: Parcelable?) {
        (parcelable as? ArgString)?.value?.let {
            issueViewModel.setDate(it, date)
        }
    }

    private fun observeViewModel() {
        observeInFragment(issueViewModel.fields, ::handleFields)
        observeInFragment(issueViewModel.formValid, ::handleFieldsIsValid)
    }

    override fun onResume() {
        super.onResume()
        setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupViews()
    }

    private fun setupToolbar() {
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!
            .setLeftBtnListener {
                hideKeyboard()
                // The back action runs after a 50 ms delay, after hideKeyboard has been called.
                Handler().postDelayed({
                    onDismissCallback()
                }, 50)
            }
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!
            .setRightBtnListener { view?.findViewById<CustomToolbar>(R.id.toolbar)!!.setSearchVisible(true) }
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!
            .setLeftButton(CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange))
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!.setTitle(R.string.new_issues)
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!.setBackButtonVisible(true)
        view?.findViewById<CustomToolbar>(R.id.toolbar)!!.setStepTitle(getString(R.string.new_step, 4, 5))
    }

    private fun setupViews() {
        view?.findViewById<RecyclerView>(R.id.rvFields)!!.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rvFields)!!.adapter = adapter
        view?.findViewById<AppCompatButton>(R.id.btnNext)!!
            .setOnClickListener {
                issueViewModel.submit()
            }
    }

    private fun showDatePicker(name: String, date: String) {
        val timeMillis = secondsToMillis(0L)
        DatePickerDialog.newInstance(
            selectedDate = date,
            maxDate = timeMillis,
            argValue = ArgString(name)
        ).apply {
            // Makes this fragment the dialog's target, so its result reaches writeParcel.
            setTargetFragment(this@IssueFormFragment, 0)
        }.show(getFragmentManagerSafe(), "DATE_DIALOG_TAG")
    }

    private fun showTimePicker(name: String, time: String) {
        TimePickerDialog.newInstance(
            stringTime = time,
            argValue = ArgString(name)
        ).apply {
            // Makes this fragment the target, so the chosen time reaches putParcel.
            setTargetFragment(this@IssueFormFragment, 0)
        }.show(getFragmentManagerSafe(), "TIME_DIALOG_TAG")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered on childFragmentManager, the same manager showFileDialog uses, and tied to
        // this fragment's lifecycle. The cancel callback is wired to the count message, the
        // single-file callback to the size message, and the multiple-files callback to
        // onFilesAdded.
        childFragmentManager.setFragmentResultListener(
            "ru.telralor.ed.app.widgets.BottomFileDialog.RESULT",
            this,
            FileDialogResultListener(
                onCancel = ::onMaxFilesCountViolated,
                onSingleFile = ::onMaxFileSizeViolated,
                onMultipleFiles = ::onFilesAdded
            )
        )
    }

    private fun showFileDialog() {
        // The tag check stops repeated taps from stacking a second dialog. The size cap is
        // MAX_FILE_SIZE_MB, which is 20, passed as a Long to megabytesToBytes.
        if (!childFragmentManager.hasFragment(BottomFileDialog::class.java.name)) {
            BottomFileDialog.Builder()
                .setAllowMultiple(true)
                .setMaxCount(NewIssueViewModel.MAX_NUMBER_OF_PHOTOS)
                .setCompressionOptions(ImageCompressionOptions.create())
                .setMaxSizeInBytes(megabytesToBytes(MAX_FILE_SIZE_MB.toLong()))
                .show(childFragmentManager, BottomFileDialog::class.java.name)
        }
    }

    companion object {
        /** The largest photo a form field accepts. */
        private const val MAX_FILE_SIZE_MB = 20

        /**
         * The DTO is stored under the same key that newIssueDto reads lazily, so a null DTO yields
         * a null argument.
         */
        fun newInstance(newIssueDto: NewIssueDto?) = IssueFormFragment().apply {
            arguments = bundleOf("ARG_NEW_ISSUE_DTO" to newIssueDto)
        }
    }
}
