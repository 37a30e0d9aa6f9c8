/*
 * Collects a free-text complaint reason for a message, sends it through ComplaintViewModel, and
 * reports success to the caller as a fragment result. newInstance packs the message and the chosen
 * ExitInfo into arguments, which lazy properties unpack and pass to the view model. onCreateDialog
 * wires the views, then observes the view model so the dialog switches between the input form and
 * a progress bar.
 */
package app.issues.complaint

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.chat.ExitInfo
import app.chat.Message
import app.ui.util.ColorUtils
import app.ui.util.addAfterTextChangedListener
import app.ui.util.hide
import app.ui.util.observeEvents
import app.ui.util.observeSignal
import app.ui.util.show
import app.ui.util.tintWithColor
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import model.ApiResult as ElectricityIndicationState
import model.UiState
import model.describe
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R

class ComplaintReasonDialog : DialogFragment() {

    /**
     * Read on first access, and the non-null assertion throws if the dialog was not built through
     * newInstance.
     */
    private val complaintReason: ExitInfo by lazy {
        requireArguments().getParcelable<ExitInfo>(ARG_COMPLAINT_REASON)!!
    }

    private val message: Message by lazy {
        requireArguments().getParcelable<Message>(ARG_MESSAGE)!!
    }

    // View model resolved with the message and the chosen reason as parameters
    private val viewModel: ComplaintViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The dialog itself is the store owner, and the parameter lambda reads both arguments when
        // the view model is first resolved.
        getViewModel(
            null,
            null,
            { ViewModelOwner.from(this, this) },
            ComplaintViewModel::class,
            { parametersOf(message, complaintReason) }
        )
    }

    /**
     * Set in onCreateDialog before any other use, and every handler below looks up its views from
     * it.
     */
    private lateinit var rootView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(requireContext())
        rootView = inflater.inflate(R.layout.dialog_another_complaint_reason, null, false)
        // Views are wired before the dialog wraps them, and observation starts afterwards, so
        // state callbacks always find rootView inflated.
        setupViews()
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
        val dialog = builder.setView(rootView).create()
        observeState()
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Each time the dialog resumes, the reason field takes focus and the soft keyboard is
        // forced open.
        rootView.findViewById<EditText>(R.id.etReason).requestFocus()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun observeState() {
        // Observers bind to the parent fragment's view lifecycle, so the dialog must be shown as a
        // child fragment; requireParentFragment throws otherwise.
        val parentViewLifecycleOwner = requireParentFragment().viewLifecycleOwner
        observeSignal(parentViewLifecycleOwner, viewModel.sent) {
            handleComplaintSent()
        }
        observeEvents(parentViewLifecycleOwner, viewModel.stateLiveData) {
            handleMainState(it)
        }
    }

    private fun handleComplaintSent() {
        setFragmentResult(RESULT_COMPLAINT_SENT, bundleOf())
        dismiss()
    }

    /**
     * Only Loading and Error change the views; success arrives through the sent signal instead.
     */
    private fun handleMainState(state: UiState) = when (state) {
        is UiState.Loading -> showLoading()
        is UiState.Error -> showFailure(state.failure)
        else -> Unit
    }

    private fun submitReason() {
        val reason = rootView.findViewById<EditText>(R.id.etReason).text.toString()
        viewModel.sendComplaint(reason)
    }

    /**
     * Restores the input form hidden by showLoading and shows the text from describe, so the user
     * can edit the reason and resend.
     */
    private fun showFailure(failure: ElectricityIndicationState) {
        rootView.findViewById<TextView>(R.id.tvFailure).show()
        rootView.findViewById<EditText>(R.id.etReason).show()
        rootView.findViewById<TextView>(R.id.tvHint).show()
        rootView.findViewById<ProgressBar>(R.id.progressLoading).hide()
        rootView.findViewById<TextView>(R.id.tvFailure).text =
            failure.describe(requireContext())
    }

    private fun showLoading() {
        rootView.findViewById<TextView>(R.id.tvFailure).hide()
        rootView.findViewById<EditText>(R.id.etReason).hide()
        rootView.findViewById<TextView>(R.id.tvHint).hide()
        rootView.findViewById<ProgressBar>(R.id.progressLoading).show()
    }

    private fun setupViews() {
        rootView.findViewById<EditText>(R.id.etReason)
            .addAfterTextChangedListener { text ->
                rootView.findViewById<Button>(R.id.btnSend).isEnabled =
                    !text.isNullOrBlank()
            }
        rootView.findViewById<Button>(R.id.btnSend)
            .setOnClickListener { submitReason() }
        rootView.findViewById<Button>(R.id.btnCancel)
            .setOnClickListener { dismiss() }
        rootView.findViewById<ProgressBar>(R.id.progressLoading).indeterminateDrawable.tintWithColor(
            ColorUtils.getColor(requireContext(), R.color.colorDarkPeach)
        )
    }

    companion object {
        private const val ARG_MESSAGE = "ru.telralor.ed.app.ui.chat.room.another_complaint_reason.ARG_MESSAGE"
        private const val ARG_COMPLAINT_REASON = "ru.telralor.ed.app.ui.chat.room.another_complaint_reason.ARG_COMPLAINT_REASON"
        /**
         * Public key a listening parent uses to learn that the complaint was sent; the result
         * bundle is empty.
         */
        const val RESULT_COMPLAINT_SENT = "ru.telralor.ed.app.ui.chat.room.another_complaint_reason.RESULT_COMPLAINT_SENT"

        fun newInstance(message: Message, reason: ExitInfo): ComplaintReasonDialog = ComplaintReasonDialog().apply {
            arguments = bundleOf(
                ARG_MESSAGE to message,
                ARG_COMPLAINT_REASON to reason
            )
        }
    }

}
