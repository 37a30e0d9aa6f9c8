/*
 * Shows and submits electricity meter readings for one address passed in the fragment arguments.
 * Setup runs in onViewCreated: the toolbar and list are built first, then click listeners, then
 * observers that push view model data into the views. The list adapter sends each edited reading
 * back through updateIndication. The view model drives the list, the balance field, whether submit
 * is enabled and a one-shot "sent" flag. Archive and balance screens open through presenter
 * routing.
 */
package electricity

import address.Address
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.counters.CountersArchiveFragment
import app.electricity.ElectricityCounterForm
import app.period.MidMonthRule
import app.profile.ConfirmationDialog
import app.ui.util.addDefaultMargin
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import billing.Balance
import billing.UtilityType
import com.google.android.material.snackbar.Snackbar
import electricity.balance.BalanceFragment
import kotlinx.android.synthetic.main.fragment_counters_electricity.*
import model.BaseFragment
import model.BaseViewModel
import model.DelegatesAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class ElectricityCountersFragment :
    BaseFragment(R.layout.fragment_counters_electricity) {

    /**
     * Read lazily because arguments only exist after newInstance; the !! throws if the fragment
     * was created without an address.
     */
    private val address: Address by lazy {
        requireArguments().getParcelable(EXTRA_ADDRESS)!!
    }

    /**
     * The address is handed to Koin as a constructor parameter, so the view model is tied to this
     * one address.
     */
    private val indicationsViewModel: ElectricityIndicationsViewModel by viewModel { parametersOf(address) }

    private val injected: MidMonthRule by inject()

    private lateinit var indicationsAdapter: DelegatesAdapter

    override fun getViewModel(): BaseViewModel = indicationsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance rather than per view, so returning to a back-stacked
        // fragment does not reload on its own.
        indicationsViewModel.reloadIndications()
    }

    override fun setContentVisibility(visibility: Int) {
        // 0 is View.VISIBLE, so the pull-to-refresh spinner shows exactly when the base class
        // reports content as visible.
        srlCountersRefresh.isRefreshing = visibility == 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupIndicationsList()
        setupListeners()
        observePresenter()
    }

    private fun handleBalance(balance: Balance?) {
        // A null balance clears and disables the field so it cannot open the balance screen.
        if (balance == null) {
            ifBalance.isEnabled = false
            ifBalance.value = ""
        } else {
            ifBalance.isEnabled = true
            ifBalance.value = getString(R.string.balance_mask, balance.balance)
        }
    }

    private fun handleChangesHasBeenSent(changesSent: Boolean) {
        if (changesSent) {
            // The flag is reset before the snackbar is shown so a single true value acts as a
            // one-time event.
            indicationsViewModel.resetIndicationsSent()
            view?.let {
                Snackbar.make(it, R.string.indications_accepted, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    private fun handleIndications(indications: List<ElectricityCounterForm>) {
        // The archive button stays disabled until at least one counter is loaded.
        ifZoneAmount.isEnabled = indications.isNotEmpty()
        indicationsAdapter.setItems(indications)
    }

    private fun handleIsValid(isValid: Boolean) {
        bnSubmitElectricity.isEnabled = isValid
    }

    private fun showInfoDialog(counter: ElectricityCounterForm) = with(counter.counter) {
        // Counters with blank zone periods have nothing to explain, so tapping info does nothing.
        if (zonePeriods.isNotBlank()) {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .setTitle(name)
                .setMessage(zonePeriods)
                .setCancelable(true)
                .setCancelableOnTouchOutside(false)
                .setPositiveButton(R.string.ok)
                .show(childFragmentManager)
        }
    }

    private fun observePresenter() = with(indicationsViewModel) {
        this@ElectricityCountersFragment.observeNotNullInFragment(indicationsData, ::handleIndications)
        // Balance is observed with the nullable variant because null is a real state that
        // handleBalance uses to disable the field.
        this@ElectricityCountersFragment.observeInFragment(balanceData, ::handleBalance)
        this@ElectricityCountersFragment.observeNotNullInFragment(canSubmitData, ::handleIsValid)
        this@ElectricityCountersFragment.observeNotNullInFragment(indicationsSentData, ::handleChangesHasBeenSent)
    }

    private fun setupListeners() {
        srlCountersRefresh.setOnRefreshListener { indicationsViewModel.reloadIndications() }
        ifZoneAmount.setOnClickListener {
            presenter?.setRouter(CountersArchiveFragment.newInstance(null, address, UtilityType.Electricity))
        }
        ifBalance.setOnClickListener {
            // Passes whatever balance is cached at tap time.
            presenter?.setRouter(BalanceFragment.newInstance(indicationsViewModel.balanceData.value, address))
        }
        bnSubmitElectricity.setOnClickListener {
            indicationsViewModel.sendIndications()
        }
        // Both fields start disabled until the first balance and indications arrive through the
        // observers.
        ifBalance.isEnabled = false
        ifZoneAmount.isEnabled = false
    }

    private fun setupIndicationsList() {
        val indicationsLayoutManager = LinearLayoutManager(requireContext())
        // The delegate gets the list, the injected MidMonthRule, a callback that writes edits back
        // to the view model and one that opens the zone info dialog.
        indicationsAdapter = DelegatesAdapter(
            indicationAdapterDelegate(
                rvIndications,
                injected,
                indicationsViewModel::updateIndication,
                ::showInfoDialog
            )
        )
        rvIndications.apply {
            setHasFixedSize(false)
            addDefaultMargin(R.dimen.default_margin_16)
            layoutManager = indicationsLayoutManager
            adapter = indicationsAdapter
        }
        (rvIndications.itemAnimator as DefaultItemAnimator).apply {
            // Turning off change animations stops rows from cross-fading each time an edited
            // reading is rebound; the cast assumes the list still uses its default animator.
            supportsChangeAnimations = false
        }
    }

    private fun setupToolbar() {
        val toolbar = clToolbar
        toolbar.setTitle(R.string.enter_electricity_counters_indications)
        toolbar.setAddress(address.caption, address.iconColor)
        toolbar.setBackVisible(true)
        // The toolbar back button dismisses through the base fragment's callback.
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftButton(CustomToolbar.LeftButton(R.drawable.ic_arrow_back_orange))
    }

    companion object {

        private const val EXTRA_ADDRESS = "EXTRA_ADDRESS"

        /**
         * Building the fragment only through this factory ensures EXTRA_ADDRESS is present for the
         * lazy address lookup.
         */
        fun newInstance(address: Address): ElectricityCountersFragment =
            ElectricityCountersFragment().apply {
                arguments = bundleOf(
                    EXTRA_ADDRESS to address,
                )
            }
    }

}
