/*
 * Shows a read-only summary of an issue built in earlier steps, sends it, and confirms success
 * with a dialog. The FieldsAndOptions passed to newInstance travel in the arguments bundle and
 * become the IssueViewModel parameter. Whatever fieldsLiveData emits is drawn as fixed summary
 * rows, a horizontal strip of photo previews, and one inflated row per filled non-photo field. The
 * send button calls submitIssue. A sendEvents emission opens a dialog aimed back at this fragment,
 * and its OK button reaches onResult.
 */
package app.issue.form

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import app.profile.ConfirmationDialog
import app.profile.ButtonItem
import app.profile.Outcome
import app.profile.ResultCallback

import app.claims.delegates.FilePreviewAdapter

import app.file.LocalFile

import app.ui.util.dpToPx
import app.ui.util.hide
import app.ui.util.inflateView
import app.ui.util.show
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.handleFileUploadProgress

import kotlinx.android.synthetic.main.fragment_check_issue_form.view.*
import kotlinx.android.synthetic.main.layout_check_issue_form_field.view.*

import model.BaseFragment
import model.RateTypeListener
import model.trackEvent

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import status.StatusCallback

import ru.telralor.ed.R
import ru.telralor.ed.app.ui.image.ImageActivity
import ru.telralor.ed.app.widgets.FilePreviewLayout
import ru.telralor.ed.domain.server_models.request.RateTypeRequest
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.FieldType

import app.parcel.EdgeSpacingItemDecoration

class CheckIssueFormFragment : BaseFragment(R.layout.fragment_check_issue_form), ResultCallback {

    companion object {
        private const val ARG_SCREEN_DATA = "ARG_SCREEN_DATA"
        private const val ALERT_DIALOG_TAG = "ALERT_DIALOG_TAG"
        private const val TAG = "ConfirmationDialog"

        /**
         * Putting the Parcelable in the arguments bundle lets the screen data be read back
         * whenever arguments are available.
         */
        fun newInstance(fieldsAndOptions: FieldsAndOptions): CheckIssueFormFragment {
            val fragment = CheckIssueFormFragment()
            fragment.arguments = bundleOf(ARG_SCREEN_DATA to fieldsAndOptions)
            return fragment
        }
    }

    override val showLoadingOnStart get() = false

    /**
     * Read only on first access, which happens when the view model is created; it is null if the
     * bundle lacks the key.
     */
    private val screenDataLazy by lazy {
        arguments?.getParcelable<FieldsAndOptions>(ARG_SCREEN_DATA)
    }

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Koin passes the screen data as the constructor parameter, so the view model, not the
     * arguments, is what the form later renders from.
     */
    private val viewModel by viewModel<IssueViewModel> { parametersOf(screenDataLazy) }

    private val fileAdapterLazy by lazy {
        FilePreviewAdapter<LocalFile>(
            imgSize = FilePreviewLayout.ImgSize.Medium,
        )
    }

    private val clickListener = object : StatusCallback {
        override fun onResult(imagePath: String) {
            startActivity(
                ImageActivity.createIntent(
                    activity!!,
                    imagePath,
                    true
                )
            )
        }
    }
    /**
     * The Unit parameter only fits the event observer's signature. isDialogAbsent(TAG) keeps a
     * second dialog from stacking on one already shown. TAG names the fragment transaction, while
     * ALERT_DIALOG_TAG is the label that onResult matches.
     */
    private fun handleAlertEvent(data: Unit) {
        if (isDialogAbsent(TAG)) {
            val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.ok)
                .title(getString(R.string.dialog_title_thanks))
                .message(getString(R.string.dialog_create_issue))
                .tag(ALERT_DIALOG_TAG)
                .cancelable(false)
                .build()
            // Targeting this fragment is how the dialog's button result gets to onResult.
            dialog.setTargetFragment(this, 0)
            dialog.show(fragmentManagerSafe, TAG)
        }
    }

    /**
     * A null argument leaves every summary text null and the photo and field lists empty.
     */
    private fun handleIssueDetail(fieldsAndOptions: FieldsAndOptions?) = with(requireView()) {
        val newIssueDto = fieldsAndOptions?.newIssueDto
        tv_check_issue_form_address.text = newIssueDto?.userPlace?.name
        tv_check_issue_form_service_type.text = newIssueDto?.type?.name
        tv_check_issue_form_service_category.text = newIssueDto?.objectId?.name
        tv_check_issue_form_type.text = newIssueDto?.category?.name
        tv_check_issue_form_subject.text = newIssueDto?.subject?.name

        // Gathers only LocalFile images from all PHOTO fields. For example, two PHOTO fields
        // holding 2 and 1 local images give 3 previews.
        val fileItems = fieldsAndOptions?.fields?.filter { it.fieldType == FieldType.PHOTO }
            ?.flatMap { field ->
                field.valueObject.images?.mapNotNull { if (it is LocalFile) it else null }
                    .orEmpty()
            }.orEmpty()
        fileAdapterLazy.setItems(fileItems)
        // The photo block is shown only when at least one local image exists.
        if (fileItems.isNotEmpty()) {
            flPhotos.show()
        } else {
            flPhotos.hide()
        }

        llForm.apply {
            // Each non-photo field that reports a value gets its own inflated title/value row, in
            // field order.
            fieldsAndOptions?.fields?.filter { it.fieldType != FieldType.PHOTO }
                ?.filter { it.hasValue() }
                ?.forEach { field ->
                    val formView = inflateView(R.layout.layout_check_issue_form_field)
                    formView.tv_check_issue_form_field_title.text = field.title
                    formView.tv_check_issue_form_field_value.text =
                        field.getDisplayValue(requireContext())
                    addView(formView)
                }
        }
    }

    private fun observeViewModel() {
        observeInFragment(viewModel.fieldsLiveData, ::handleIssueDetail)
        observeEventsInFragment(viewModel.sendEvents, ::handleAlertEvent)
        // Upload progress is handed to the shared helper only for non-null values.
        observeNotNullInFragment(viewModel.progress, this::handleFileUploadProgress)
    }

    private fun setupRecycler() {
        requireView().rv_check_issue_form_files.apply {
            layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            adapter = fileAdapterLazy
            // Edge spacing is zero, so previews start flush with the list edges.
            addItemDecoration(EdgeSpacingItemDecoration(edgeSpacing = dpToPx(0)))
        }
    }

    private fun setupToolbar() {
        requireView().toolbar.apply {
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
            setRightButton(CustomToolbar.ButtonParams(R.drawable.drawable_empty))
            setTitle(R.string.new_issues)
            setHomeVisible(true)
            // Both step arguments are 5, which marks this screen as the last step of creating an
            // issue.
            setSubtitle(getString(R.string.new_step, 5, 5))
        }
    }

    private fun setupViews() {
        setupRecycler()
        requireView().button_check_issue_form_send.setOnClickListener(::onSubmitClick)
        // A clickable, focusable root takes touches for itself, so they don't fall through to
        // views underneath.
        requireView().fl_fragment_check_issue_form?.isClickable = true
        requireView().fl_fragment_check_issue_form?.isFocusable = true
    }

    private fun onSubmitClick(view: View) {
        viewModel.submitIssue()
    }

    /**
     * Only the OK button of the thank-you dialog is acted on, and all other results are ignored.
     * The host activity is told ISSUE only if it implements RateTypeListener. After that the view
     * model reloads and the send is tracked.
     */
    override fun onResult(event: ButtonItem) {
        when {
            event.label == ALERT_DIALOG_TAG && event.button == Outcome.OK -> {
                if (activity is RateTypeListener) {
                    (activity as RateTypeListener).onRateTypeSelected(RateTypeRequest.ISSUE)
                }
                viewModel.reload()
                trackEvent("request_send")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observers start, so the handlers find the views they fill.
        setupViews()
        setupToolbar()
        observeViewModel()
    }
}
