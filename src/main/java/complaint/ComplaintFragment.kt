/*
 * Shows a complaint form with five reason switches, a free-text field for the OTHER reason and a
 * send button, and forwards each user change to ComplaintViewModel. The view model's
 * selectedReason, sendState and screenDataLive come back through observers that dim or enable the
 * text field, enable the send button and fill the toolbar. The switches act as a single choice:
 * once a reason is selected, the observer unchecks the others silently so their listener does not
 * feed the view model again. The screen is built through createFragment, which stores the data
 * that the lazy screenData reads.
 */
package complaint

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import app.ui.util.addAfterTextChangedListener
import app.ui.util.observeInFragment
import app.ui.util.setCheckedSilently
import app.ui.util.setDebouncedClickListener
import model.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.ComplaintReason

class ComplaintFragment : BaseFragment(R.layout.fragment_complaint)
{
    /**
     * Read on first use from the arguments set by createFragment; it is null when there are no
     * arguments or no entry under the key.
     */
    private val screenData by lazy { arguments?.getParcelable<ComplaintScreenData>(ARG_COMPLAINT_SCREEN_DATA) }

    private val complaintViewModel: ComplaintViewModel by viewModel<ComplaintViewModel> {
        parametersOf(screenData)
    }

    private var isSending = false

    override val showLoadingOnStart: Boolean
        get() = isSending

    override fun getViewModel(): ComplaintViewModel = complaintViewModel

    override fun onResume() {
        super.onResume()

        // Switched to resize on resume and back to pan on pause, so the resize mode lasts only
        // while this screen is in front.
        setSoftInputAdjustResize()
    }

    override fun onPause() {
        super.onPause()

        setSoftInputAdjustPan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        setupReasonSwitches()

        setupToolbar()

        observeInFragment(complaintViewModel.selectedReason, ::updateOtherInput)
        observeInFragment(complaintViewModel.sendState, ::updateSendButton)
        observeInFragment(complaintViewModel.screenDataLive, ::bindToolbar)
    }

    private fun bindToolbar(data: ComplaintScreenData?)
    {
        data ?: return

        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).run {
            setTitle(data.title)
            setSubtitleVisible(true)
            setSubtitle(data.address)
        }
    }

    private fun setupToolbar()
    {
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).run {
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
            setRightButton(CustomToolbar.ButtonConfig(0))
        }
    }

    /**
     * Each switch's tag must hold the exact name of a ComplaintReason constant, or the cast or
     * valueOf throws here. Unchecking any switch passes enabled false, which clears the selection.
     */
    private val onReasonCheck = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        complaintViewModel.setReason(ComplaintReason.valueOf(buttonView.tag as String), isChecked)
    }

    private fun setupReasonSwitches()
    {
        requireView().apply {
            listOf<SwitchCompat>(
                findViewById(ViewIds.switchReason1),
                findViewById(ViewIds.switchReason2),
                findViewById(ViewIds.switchReason3),
                findViewById(ViewIds.switchReason4),
                findViewById(ViewIds.switchReason5)
            ).forEach {
                it.setOnCheckedChangeListener(onReasonCheck)
            }

            // Every edit is pushed so sendState can recheck the text for OTHER; a null text
            // becomes an empty string.
            findViewById<EditText>(ViewIds.etOther).addAfterTextChangedListener { text: String? ->
                complaintViewModel.setOtherText(text.orEmpty())
            }

            findViewById<View>(ViewIds.btnSendComplaint).setDebouncedClickListener {
                complaintViewModel.sendComplaint()
            }
        }
    }

    private fun updateSendButton(enabled: Boolean?)
    {
        enabled ?: return

        requireView().findViewById<AppCompatButton>(ViewIds.btnSendComplaint).isEnabled = enabled
    }

    private fun updateOtherInput(reason: ComplaintReason?)
    {
        // The field is disabled and drawn at 60% opacity for every reason except OTHER, and also
        // when no reason is selected.
        val isOtherSelected = reason == ComplaintReason.OTHER

        requireView().findViewById<AppCompatEditText>(ViewIds.etOther).apply{
            alpha = if(isOtherSelected) 1f else 0.6f
            isEnabled = isOtherSelected
        }

        // Example: switch A is checked and the user checks OTHER; setReason stores OTHER, this
        // observer runs, and A is unchecked silently, so only OTHER stays on.
        clearOtherReasons(reason)
    }

    // Unchecks every switch except the selected reason without triggering the listener
    private fun clearOtherReasons(reason: ComplaintReason?)
    {
        arrayOf<SwitchCompat>(
            requireView().findViewById<SwitchCompat>(ViewIds.switchReason1),
            requireView().findViewById<SwitchCompat>(ViewIds.switchReason2),
            requireView().findViewById<SwitchCompat>(ViewIds.switchReason3),
            requireView().findViewById<SwitchCompat>(ViewIds.switchReason4),
            requireView().findViewById<SwitchCompat>(ViewIds.switchReason5)
        )
            .filter {
                // A null reason keeps nothing in the list, so clearing the selection leaves the
                // switches as they are; otherwise every switch whose tag names a different reason
                // is unchecked.
                reason?.run {
                    this != ComplaintReason.valueOf(it.tag as String)
                } ?: false
            }
            .forEach {
                it.setCheckedSilently(onReasonCheck, false)
            }
    }

    companion object
    {
        private const val ARG_COMPLAINT_SCREEN_DATA = "ARG_COMPLAINT_SCREEN_DATA"

        // Stores the data as a Parcelable in the arguments bundle, where screenData reads it back.
        fun createFragment(data: ComplaintScreenData): ComplaintFragment
        {
            return ComplaintFragment().apply {
                arguments = bundleOf(
                    ARG_COMPLAINT_SCREEN_DATA to data
                )
            }
        }
    }
}
