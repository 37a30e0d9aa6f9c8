/*
 * Lets the user choose between water and electricity counters, and routes each tap to an address
 * picker for that utility type. onViewCreated sets up the toolbar, the two click handlers and the
 * view model observers, in that order. The view model starts its address check as soon as it is
 * created. State events switch between the counter options and a progress bar, and an abnormal
 * address result opens an error dialog.
 */
package counters

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.profile.showAddressesErrorDialog
import app.ui.util.observeNotNullInFragment
import billing.UtilityType
import kotlinx.android.synthetic.main.fragment_select_counters_type.*
import model.BaseFragment
import model.BaseViewModel
import model.Event
import model.UiState
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import ui.selectaddress.SelectAddressFragment

class SelectCountersTypeFragment :
    BaseFragment(layoutId = R.layout.fragment_select_counters_type) {

    /**
     * Obtained lazily through the Koin viewModel delegate, and also returned by getViewModel.
     */
    private val viewModel: CountersViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupCounterClicks()
        observeViewModel()
    }

    private fun setupCounterClicks() {
        containerWaterCounters.setOnClickListener {
            // If presenter is null, the tap does nothing.
            presenter?.run {
                val router = SelectAddressFragment.newInstance(UtilityType.Water)
                setRouter(router)
            }
        }

        containerElecCounters.setOnClickListener {
            presenter?.run {
                val router = SelectAddressFragment.newInstance(
                    counterType = UtilityType.Electricity
                )
                setRouter(router)
            }
        }
    }

    private fun setupToolbar() {
        toolbar.run {
            setLeftBtnListener {
                onDismissCallback()
            }
            setLeftButton(
                CustomToolbar.LeftButtonConfig(
                    icon = R.drawable.ic_arrow_back_orange
                )
            )
            setTitle(R.string.counters_info)
        }
    }

    private fun handleAddressesErrorState(
        state: Event<UiState>
    ) {
        // Any state other than UiState.Loading shows both options and the warning, and hides the
        // progress bar.
        val isLoading = state.peekContent() is UiState.Loading
        containerElecCounters.isVisible = !isLoading
        containerWaterCounters.isVisible = !isLoading
        tvWarning.isVisible = !isLoading
        progressBar.isVisible = isLoading
    }

    private fun observeViewModel() = viewModel.run {

        // The receiver is qualified because inside viewModel.run, this refers to the view model.
        this@SelectCountersTypeFragment.observeNotNullInFragment(addressesError) {
            showAddressesErrorDialog(it)
        }

        this@SelectCountersTypeFragment.observeNotNullInFragment(stateEvents) {
            handleAddressesErrorState(it)
        }

    }

}
