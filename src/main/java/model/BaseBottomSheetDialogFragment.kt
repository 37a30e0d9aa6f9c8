/*
 * Base class for bottom-sheet dialogs that inflate a given layout, open fully expanded and close
 * when dragged to collapsed. Once the view exists, it observes the subclass's view model: state
 * events drive a progress container's visibility, text events become toasts, and alert and error
 * events become a single ConfirmationDialog in the activity's fragment manager. Subclasses supply
 * the view model by overriding getViewModel; while it returns null, nothing is observed.
 */
package model

import model.ApiResult as ElectricityIndicationState
import model.UiState as State
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import app.profile.ConfirmationDialog
import app.ui.util.observeEventsInFragment
import app.ui.util.showToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.telralor.ed.R
import views.ViewIds

abstract class BaseBottomSheetDialogFragment(@LayoutRes private val layoutRes: Int) :
    BottomSheetDialogFragment() {

    /**
     * Overrides must call super, or the state, toast and dialog observers are never registered.
     */
    @CallSuper
    open fun observeViewModel() {
        getViewModel()?.let { viewModel ->
            observeEventsInFragment(viewModel.stateLiveData, ::handleState)
            observeEventsInFragment(viewModel.textLiveData) { requireContext().showToast(it) }
            observeEventsInFragment(viewModel.dialogLiveData, ::handleAlert)
        }
    }

    open fun getViewModel(): BaseViewModel? = null

    /**
     * Loading shows the container under ViewIds.containerId, and every other state hides it; only
     * Error also raises an alert.
     */
    open fun handleState(state: State) {
        when (state) {
            is State.Loading -> setContainerVisibility(View.VISIBLE)
            is State.Idle, is State.Success -> setContainerVisibility(View.GONE)
            is State.Error -> {
                setContainerVisibility(View.GONE)
                showError(state.failure)
            }
        }
    }

    /**
     * Each failure kind maps to one text: from the failure itself, the first error message of the
     * HTTP response, the exception message, or a fixed string resource. A null or unlisted failure
     * returns without showing anything.
     */
    open fun showError(failure: ElectricityIndicationState?) {
        val error = when (failure) {
            is ElectricityIndicationState.MessageFailure -> failure.getMessage(requireContext())
            is ElectricityIndicationState.HttpErrorState -> failure.response.getFirstErrorMessage()
            is ElectricityIndicationState.ExceptionFailure -> failure.exception.message
            is ElectricityIndicationState.UnknownFailure -> getString(R.string.failure_unknown_error)
            is ElectricityIndicationState.NullDataFailure -> getString(R.string.failure_null_data_error)
            is ElectricityIndicationState.NetworkFailure -> getString(R.string.failure_network_connection)
            is ElectricityIndicationState.TextFailure -> failure.text
            is ElectricityIndicationState.SslFailure -> getString(R.string.failure_ssl)
            else -> return
        }
        showAlert(error)
    }

    private fun handleAlert(alert: BaseAlert) = showAlert(alert.message, alert.title)

    /**
     * If the view is not created yet or lacks the container, nothing happens.
     */
    private fun setContainerVisibility(visibility: Int) {
        view?.findViewById<FrameLayout?>(ViewIds.containerId)?.visibility = visibility
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    /** The observers use viewLifecycleOwner, which exists only once the view does. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    /**
     * Inflates without a parent, so the root's layout parameters are not resolved against
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = LayoutInflater.from(context).inflate(layoutRes, null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        configureBottomSheet(dialog)
        return dialog
    }

    /**
     * Starting expanded with fit-to-contents shows the whole sheet; a drag down to collapsed
     * dismisses the dialog rather than leaving it half-shown.
     */
    private fun configureBottomSheet(dialog: BottomSheetDialog) {
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.isFitToContents = true
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                    dialog.dismiss()
            }
        })
    }

    /**
     * Shows at most one ConfirmationDialog at a time: if a fragment with that tag is already
     * present, the call is dropped. Exceptions from building or showing are swallowed. The default
     * title is read when the call is made.
     */
    fun showAlert(message: String?, title: String? = getString(R.string.error)) {
        if (isTagAbsent("ConfirmationDialog")) {
            try {
                ConfirmationDialog.ConfirmationDialogBuilder()
                    .setPositiveButton(R.string.ok)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .build()
                    .show(activityFragmentManager, "ConfirmationDialog")
            } catch (e: Exception) {
            }
        }
    }

    fun isTagAbsent(tag: String) =
        activityFragmentManager.findFragmentByTag(tag) == null

    /**
     * Uses activity!!, so reading this while the fragment is detached throws.
     */
    open val activityFragmentManager: FragmentManager
        get() = activity!!.supportFragmentManager
}
