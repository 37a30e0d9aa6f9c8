/*
 * Shows the complaint reasons for one chat message in a bottom sheet and reports the outcome to
 * the fragment that opened it. onCreateDialog builds the sheet and binds its views, and onStart
 * subscribes to the view model before asking it to load reasons. The view model's state picks
 * which of three panes is visible: progress, failure or the reason list. Each switch resizes the
 * sheet's peek height to fit the pane now shown. Picking a special reason hands it back through a
 * fragment result and closes the sheet; any other reason is sent by the view model, whose result
 * signal posts a second result and closes the sheet.
 */
package complaints

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.chat.ExitInfo as Complaint
import app.chat.Message
import app.ui.util.tintWithColor
import app.ui.util.getColorCompat
import app.ui.util.hide
import app.ui.util.observeEvents
import app.ui.util.observeNotNull
import app.ui.util.observeSignal
import app.ui.util.show
import com.google.android.material.bottomsheet.BottomSheetDialog
import model.ApiResult as ElectricityIndicationState
import model.UiState as State
import model.describe
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import views.ViewIds

class ComplaintsListFragment : DialogFragment() {

    /**
     * Read lazily from the arguments set by newInstance; the !! throws if the fragment was created
     * without them.
     */
    private val selectedMessage: Message by lazy {
        requireArguments().getParcelable<Message>(ARG_SELECTED_MESSAGE)!!
    }

    /**
     * The message is passed as a Koin parameter so the view model builds every complaint for it;
     * first access reads the arguments, so it must come after they are set.
     */
    private val viewModel: ComplaintsViewModel by viewModel { parametersOf(selectedMessage) }

    private lateinit var containerContent: LinearLayout

    private lateinit var containerFailure: LinearLayout

    private lateinit var lvReasons: ListView

    private lateinit var progressLoading: ProgressBar

    /**
     * Kept so the show methods can change the sheet behavior's draggability and peek height.
     */
    private lateinit var dialog: BottomSheetDialog

    /**
     * Its top and bottom padding are added into every peek height.
     */
    private lateinit var root: ViewGroup

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            BottomSheetDialog(requireContext()).apply {
                // The layout must be set before bindViews, whose lookups need the inflated views,
                // and setupViews in turn uses the bound views.
                setContentView(R.layout.dialog_complaints_list)

                bindViews(this)

                setupViews()

                dialog = this
            }

    override fun onStart() {
        super.onStart()

        // Observers are attached before loadReasons is requested.
        observeViewModel()

        viewModel.loadReasons()
    }

    private fun setupViews() {
        val progressDrawable = progressLoading.indeterminateDrawable

        progressDrawable.tintWithColor(requireContext().getColorCompat(R.color.colorDarkPeach))

        // One retry button serves both failures: with no reasons loaded yet the list is fetched
        // again, otherwise the last chosen reason is resent.
        containerFailure.findViewById<Button>(ViewIds.retryButton).setOnClickListener {
            if (viewModel.reasons.value.isNullOrEmpty()) {
                viewModel.loadReasons()
            } else {
                viewModel.retrySend()
            }
        }
    }

    private fun observeViewModel() {
        // Observers are tied to the parent fragment's view lifecycle, not to this dialog's.
        requireParentFragment().viewLifecycleOwner.let { viewLifecycleOwner ->
            observeNotNull(viewLifecycleOwner, viewModel.reasons, ::handleReasons)

            observeSignal(viewLifecycleOwner, viewModel.result, ::handleComplaintSent)

            observeEvents(viewLifecycleOwner, viewModel.stateLiveData, ::handleMainState)
        }
    }

    private fun handleMainState(state: State) {
        // Any other State subtype leaves the panes as they are.
        when (state) {
            is State.Loading -> showLoading()

            is State.Error -> showFailure(state.failure)

            is State.Idle -> showContent()

            else -> Unit
        }
    }

    private fun showFailure(failure: ElectricityIndicationState) {
        // Dragging stays off from the pane switch until the new peek height has been set.
        dialog.behavior.isDraggable = false
        progressLoading.hide()
        containerContent.hide()

        containerFailure.show()

        // The shown text comes from describe on the failure result.
        containerFailure.findViewById<TextView>(ViewIds.errorMessage).text = failure.describe(requireContext())

        // Peek height is the pane's measured height plus the root's vertical padding plus the
        // pane's vertical margins, e.g. 200 + 16 + 16 + 8 + 8 = 248 px.
        containerFailure.runWhenLaidOut {
            val layoutParams = this.layoutParams as FrameLayout.LayoutParams

            val newPeekHeight = measuredHeight +
                root.paddingTop +
                root.paddingBottom +
                layoutParams.topMargin +
                layoutParams.bottomMargin

            dialog.behavior.setPeekHeight(
                newPeekHeight,
                true
            )
            dialog.behavior.isDraggable = true
        }
    }

    private fun showLoading() {
        dialog.behavior.isDraggable = false
        containerContent.hide()
        progressLoading.show()
        containerFailure.hide()

        // Same sizing as the failure pane, measured on the progress bar.
        progressLoading.runWhenLaidOut {
            val layoutParams = this.layoutParams as FrameLayout.LayoutParams

            val newPeekHeight = measuredHeight +
                root.paddingTop +
                root.paddingBottom +
                layoutParams.topMargin +
                layoutParams.bottomMargin

            dialog.behavior.setPeekHeight(
                newPeekHeight,
                true
            )
            dialog.behavior.isDraggable = true
        }
    }

    private fun showContent() {
        dialog.behavior.isDraggable = false
        progressLoading.hide()
        containerContent.show()
        containerFailure.hide()

        // Same sizing, measured on the list container, so the sheet grows to the loaded reasons.
        containerContent.runWhenLaidOut {
            val layoutParams = this.layoutParams as FrameLayout.LayoutParams

            val newPeekHeight = measuredHeight +
                root.paddingTop +
                root.paddingBottom +
                layoutParams.topMargin +
                layoutParams.bottomMargin

            dialog.behavior.setPeekHeight(
                newPeekHeight,
                true
            )
            dialog.behavior.isDraggable = true
        }

    }

    private fun handleReasons(reasons: List<Complaint>) {
        // A new adapter replaces the list's adapter each time reasons are posted; each row shows a
        // reason through the adapter's default text rendering.
        val adapter = ArrayAdapter(requireContext(), R.layout.default_text_list_item, reasons)

        lvReasons.adapter = adapter

        lvReasons.setOnItemClickListener { _, _, position, _ ->
            val reason = adapter.getItem(position)!!

            selectReason(reason)
        }
    }

    private fun selectReason(reason: Complaint) {
        // Special reasons are not sent here; the reason and message go to the listener of
        // RESULT_ANOTHER_SELECTED, and the sheet closes.
        if (reason.isSpecial) {
            setFragmentResult(
                RESULT_ANOTHER_SELECTED,
                bundleOf(
                    ARG_SELECTED_REASON to reason,
                    ARG_SELECTED_MESSAGE to selectedMessage
                )
            )
            dismiss()
        } else {
            viewModel.sendComplaint(reason)
        }
    }

    private fun handleComplaintSent() {
        // The bundle is empty; the result key alone reports success.
        setFragmentResult(RESULT_COMPLAINT_SENT, bundleOf())
        dismiss()
    }

    private fun bindViews(dialog: Dialog) {
        with (dialog) {
            containerContent = findViewById(R.id.containerContent)
            containerFailure = findViewById(R.id.containerFailure)
            lvReasons = findViewById(R.id.lvReasons)
            progressLoading = findViewById(R.id.progressLoading)
            root = findViewById(R.id.root)
        }
    }

    // Runs the block once the view has been measured, before it is drawn.
    private fun View.runWhenLaidOut(block: View.() -> Unit) {
        // doOnPreDraw runs the block once, after measurement, so measuredHeight and layoutParams
        // hold their laid-out values.
        doOnPreDraw {
            it.block()
        }
    }

    companion object {
        private const val ARG_SELECTED_MESSAGE = "ru.telralor.ed.app.ui.chat.room.complaints_list.ARG_SELECTED_MESSAGE"

        private const val ARG_SELECTED_REASON = "ru.telralor.ed.app.ui.chat.room.complaints_list.ARG_SELECTED_REASON"

        private const val RESULT_ANOTHER_SELECTED = "ru.telralor.ed.app.ui.chat.room.complaints_list.RESULT_ANOTHER_SELECTED"

        private const val RESULT_COMPLAINT_SENT = "ru.telralor.ed.app.ui.chat.room.complaints_list.RESULT_COMPLAINT_SENT"

        fun newInstance(
            selectedMessage: Message
        ) = ComplaintsListFragment().apply {
            arguments = bundleOf(
                ARG_SELECTED_MESSAGE to selectedMessage
            )
        }
    }
}
