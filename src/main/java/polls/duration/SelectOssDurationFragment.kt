/*
 * Shows the duration step of a new poll and lets the user pick a begin date, a first duration and
 * a future duration through dialogs. It observes PollDurationViewModel and copies each non-null
 * value into its text view. Dialog results come back through the ParcelWriter, IndexedParcelWriter
 * and ResultCallback methods, which pass them on to the view model. Observers are registered in
 * onViewCreated before loadPollState is called, so the loaded poll state reaches the views at
 * once. The poll's register and duration flags decide which rows are shown or enabled.
 */
package polls.duration

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import model.BaseFragment
import app.parcel.DatePickerDialog
import app.parcel.NumberDialog
import app.parcel.IndexedParcelWriter
import app.parcel.ParcelWriter
import app.profile.ButtonItem
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.AdapterUtils
import app.ui.util.DateTimeUtils
import app.ui.util.getTextString
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import app.dialog.confirm.ConfirmDialog
import views.ViewIds
import fb.g_2
import fb.s_2
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class SelectOssDurationFragment : BaseFragment(R.layout.fragment_select_first_oss_duration), ParcelWriter,
    IndexedParcelWriter, ResultCallback {

    private var isReady = false

    private val durationViewModel: PollDurationViewModel by viewModel()

    override val showLoadingOnStart: Boolean get() {
        return isReady
    }

    override fun getViewModel(): PollDurationViewModel {
        return durationViewModel
    }

    /**
     * A null value leaves the text already shown in place. The same holds for the other handlers
     * below.
     */
    private fun handleBeginningDate(date: String?) {
        if (date != null) {
            requireView().findViewById<TextView>(ViewIds.tvBeginningDate).text = date
        }
    }

    private fun handleEndingDate(date: String?) {
        if (date != null) {
            requireView().findViewById<TextView>(ViewIds.tvEndingDate).text = date
        }
    }

    private fun handleFirstOssDuration(duration: Int?) {
        if (duration != null) {
            requireView().findViewById<TextView>(ViewIds.tvFirstDuration).text = AdapterUtils.toStringOrEmpty(duration)
        }
    }

    private fun handleFutureOssDuration(duration: Int?) {
        if (duration != null) {
            requireView().findViewById<TextView>(ViewIds.tvFutureDuration).text = AdapterUtils.toStringOrEmpty(duration)
        }
    }

    private fun handleNewPollDto(poll: NewPollDto?) = with(requireView()) {
        // Shows the agreement dialog each time a poll arrives with this step available, not only
        // the first time.
        if (poll != null && poll.isStepAvailable(NewPollStep.SELECT_DURATION)) {
            showProcedureAgreement()
        }

        // The subtitle is only set when the poll returns a step pair for this step.
        poll?.flowPairFor(NewPollStep.SELECT_DURATION)?.let { (cur, pred) ->
            findViewById<CustomToolbar>(ViewIds.toolbar).showSubtitle(getString(R.string.new_step, cur, pred))
        }

        // A poll already in the register with a short first duration gets a fixed first duration
        if (poll != null && poll.inReestr && !poll.definedDuration
            && AdapterUtils.orZero(poll.duration) < 7
        ) {
            findViewById<TextView>(ViewIds.tvDurationInfo).text = getString(R.string.oss_select_duration_defined)
            TextViewCompat.setTextAppearance(findViewById(ViewIds.tvFirstDuration), R.style.TextView_Regular_Black_15)
            findViewById<ConstraintLayout>(ViewIds.clFirstDuration).isEnabled = false
            // In this branch the future-duration row stays visible.
            findViewById<View>(ViewIds.clEndDate).hide()
        } else {
            findViewById<TextView>(ViewIds.tvDurationInfo).text = getString(R.string.oss_select_duration_not_defined)
            // In the editable branch the future-duration row and the first-duration hint are
            // hidden.
            findViewById<View>(ViewIds.clFutureDuration).hide()
            findViewById<View>(ViewIds.tvFirstDurationHint).hide()
        }
    }

    private fun showDurationPicker(duration: Int?, type: DurationType) {
        // Allowed duration range: 7..60
        val dialog = NumberDialog.newInstance(duration, 7, 60, type)
        // The target fragment is set so that the chosen number can reach writeParcelAt together
        // with this DurationType.
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, "NUMBER_DIALOG_TAG")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers come first, so the values set by loadPollState are delivered to these
        // handlers.
        observeViewModel()
        setupToolbar()
        setupClickListeners()

        durationViewModel.loadPollState()
    }

    private fun observeViewModel() {
        observeInFragment(durationViewModel.beginDateLiveData) {
            handleBeginningDate(it)
        }

        observeInFragment(durationViewModel.dateTextLiveData) {
            handleEndingDate(it)
        }

        observeInFragment(durationViewModel.firstDurationLiveData) {
            handleFirstOssDuration(it)
        }

        observeInFragment(durationViewModel.futureDurationLiveData) {
            handleFutureOssDuration(it)
        }

        observeInFragment(durationViewModel.pollLiveData) {
            handleNewPollDto(it)
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setLeftBtnListener {
            onBackPressed()
        }

        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setLeftButton(
            CustomToolbar.ButtonConfig(
                R.drawable.ic_arrow_back_orange
            )
        )

        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setTitle(R.string.new_oss)
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).setDividerVisible(true)
    }

    private fun setupClickListeners() {
        requireView().findViewById<ConstraintLayout>(ViewIds.clFirstDuration).setOnClickListener {
            // The number shown on screen becomes the picker's start value. Empty or non-numeric
            // text gives null.
            showDurationPicker(requireView().findViewById<TextView>(ViewIds.tvFirstDuration).getTextString().toIntOrNull(), DurationType.FirstOssDuration)
        }

        requireView().findViewById<ConstraintLayout>(ViewIds.clFutureDuration).setOnClickListener {
            showDurationPicker(requireView().findViewById<TextView>(ViewIds.tvFutureDuration).getTextString().toIntOrNull(), DurationType.FutureOssDuration)
        }

        requireView().findViewById<ConstraintLayout>(ViewIds.clBeginningDate).setOnClickListener {
            showDatePicker(requireView().findViewById<TextView>(ViewIds.tvBeginningDate).getTextString())
        }

        requireView().findViewById<AppCompatButton>(ViewIds.btnNext).setOnClickListener {
            durationViewModel.openProcedureAgreement()
        }
    }

    private fun showDatePicker(selectedDate: String?) {
        val poll = durationViewModel.pollLiveData.value
        // Date bounds in epoch milliseconds
        val min = g_2.parse(poll?.minBeginDate, DateTimeUtils.getDotDateFormat()).atStartOfDay().toEpochSecond(s_2.f) * 1000
        // The upper bound is one month after DateTimeUtils.minLocalDateTime().
        val max = DateTimeUtils.minLocalDateTime().plusMonths(1).toEpochSecond(s_2.f) * 1000
        val dialog = DatePickerDialog.newInstance(selectedDate, minDate = min, maxDate = max)
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, "DATE_DIALOG_TAG")
    }

    private fun showProcedureAgreement() {
        val dialog = ConfirmDialog.create()
        dialog.setTargetFragment(this, 0)
        dialog.show(parentFragmentManager, "PROCEDURE_AGREEMENT_DIALOG_TAG")
    }

    override fun onResult(event: ButtonItem) {
        // Only Cancel on the agreement dialog leaves the screen. Any other button or dialog keeps
        // the user here.
        if (event.label == "PROCEDURE_AGREEMENT_DIALOG_TAG" && event.button == Outcome.CANCEL) {
            onBackPressed()
        }
    }

    override fun writeParcelAt(identifier: Int, parcel: Parcelable?) {
        // Passes the picked number and its DurationType tag on, and the view model uses the tag to
        // choose which duration to set.
        durationViewModel.updateDuration(identifier, parcel)
    }

    override fun writeParcel(date: String, parcel: Parcelable?) {
        // The parcel is ignored. Only the chosen date string is forwarded.
        durationViewModel.updateBeginDate(date)
    }

    /**
     * Used as a Parcelable tag so that a dialog result can say which duration it belongs to.
     */
    enum class DurationType : Parcelable {
        FirstOssDuration,
        FutureOssDuration;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the constant's name is written, so renaming a constant breaks reading a value
            // written under the old name.
            out.writeString(name)
        }
        companion object CREATOR : Parcelable.Creator<DurationType> {
            override fun createFromParcel(parcel: Parcel): DurationType {
                // A missing string makes the !! throw, and a name that matches no constant makes
                // valueOf throw.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DurationType?> {
                return arrayOfNulls(size)
            }
        }
    }
    companion object {
        fun create(): SelectOssDurationFragment {
            return SelectOssDurationFragment()
        }
    }
}
