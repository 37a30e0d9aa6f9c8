/*
 * Presents a poll-creation step where the user confirms administrator acceptance with a switch.
 * The Next button is enabled only while that switch is on. onViewCreated wires the toolbar,
 * observers and listeners, then calls loadPollData, whose poll DTO sets a step subtitle. User
 * toggles go to the view model, which stores them in LiveData and the shared poll provider. The
 * observer writes the value back to the switch without re-firing the listener, so no feedback loop
 * forms. bottomNavigationVisible stays false because nothing here reassigns it.
 */
package ralvobex

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import kotlinx.android.synthetic.main.fragment_administrator_acceptance.*
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import org.koin.androidx.viewmodel.ext.android.viewModel
import model.BaseFragment
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.observe
import app.ui.util.setCheckedSilently

class RalvoBexFragment : BaseFragment(R.layout.fragment_administrator_acceptance) {

    companion object {
        fun newInstance(): RalvoBexFragment = RalvoBexFragment()
    }

    private var bottomNavigationVisible = false

    private val viewModel: RalvoBexViewModel by viewModel()

    override val baseViewModel: RalvoBexViewModel by lazy { viewModel }

    /**
     * The listener is kept in a field so the same instance can be passed to setCheckedSilently,
     * which needs it to suppress the callback.
     */
    private val acceptanceListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        viewModel.onAcceptanceChanged(isChecked)
        updateNextButton()
    }

    override fun isBottomNavigationVisible(): Boolean = bottomNavigationVisible

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupObservers()
        setupListeners()
        viewModel.loadPollData()
    }

    // Updates the switch without triggering the acceptance listener
    private fun handleAdministratorAccepted(accepted: Boolean?) {
        // accepted can be null when the provider had no poll DTO at view-model creation, and it is
        // passed through as is.
        swAcceptance.setCheckedSilently(acceptanceListener, accepted)
        updateNextButton()
    }

    private fun handleNewPollDto(dto: NewPollDto?) {
        if (dto != null) {
            // flowPairFor yields a pair or null. For a pair like (2, 5), both numbers are
            // formatted into R.string.new_step. With a null DTO or null step, no subtitle is
            // shown.
            val step = dto.flowPairFor(NewPollStep.ADMINISTRATOR_ACCEPTANCE)
            if (step != null) {
                toolbar.showSubtitle(getString(R.string.new_step, step.first, step.second))
            }
        }
    }

    private fun setupObservers() {
        observe(viewModel.administratorAccepted, ::handleAdministratorAccepted)
        observe(viewModel.newPollDto, ::handleNewPollDto)
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { navigateBack() }
        toolbar.setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.new_oss)
        toolbar.setBottomLineVisible(true)
    }

    private fun setupListeners() {
        swAcceptance.setOnCheckedChangeListener(acceptanceListener)
        tvAdministrationPowers.setOnClickListener { viewModel.onAdministrationPowersClick() }
        btnNext.setOnClickListener { viewModel.onNextClick() }
    }

    private fun updateNextButton() {
        // The enabled state is read from the switch view rather than the view model, so silent
        // updates and user toggles end up the same.
        val checked = swAcceptance.isChecked
        btnNext.isEnabled = checked
    }
}
