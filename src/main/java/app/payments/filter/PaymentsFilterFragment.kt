/*
 * Shows a list of payment filter items, passes each tapped period to PaymentFiltersViewModel and
 * redraws the list from its filtersLive. The items arrive as a serialized list in the fragment
 * arguments and are handed to the view model through Koin parameters. When the toolbar's left
 * button is pressed, the current selection is published as a fragment result and as a sticky event
 * before the fragment is dismissed. While the fragment is resumed, the bottom navigation is
 * hidden.
 */
package app.payments.filter

import model.BaseFragment
import model.BaseViewModel
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import app.payments.filter2.PaymentPeriodListener
import app.payments.filter2.PaymentsFilterAdapter
import app.payments.filter2.PaymentsFilterItem
import app.ui.util.observeInFragment
import eventbus.EventBusProvider
import events.PaymentsFiltersChoose
import kotlinx.android.synthetic.main.fragment_payments_filter.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.PaymentPeriod

class PaymentsFilterFragment : BaseFragment(R.layout.fragment_payments_filter) {

    /**
     * Null when the arguments are missing or ARG_FILTERS holds something other than a list.
     */
    private val filters: List<PaymentsFilterItem>? by lazy {
        arguments?.getSerializable(ARG_FILTERS) as? List<PaymentsFilterItem>
    }

    private val filtersViewModel: PaymentFiltersViewModel by viewModel { parametersOf(filters) }

    /**
     * Lazy, so filterListener, declared below, is already initialized by the time the adapter is
     * first built in onViewCreated.
     */
    private val adapter by lazy {
        PaymentsFilterAdapter(filterListener)
    }

    override fun getViewModel(): BaseViewModel = viewModel

    /**
     * Points to the same instance as filtersViewModel.
     */
    private val viewModel: PaymentFiltersViewModel by lazy { filtersViewModel }

    private val filterListener = object : PaymentPeriodListener {
        override fun onPeriodSelected(selectedPeriod: PaymentPeriod) {
            filtersViewModel.selectPeriod(selectedPeriod)
        }
    }

    private fun handleFilters(filters: List<PaymentsFilterItem>?) {
        filters?.let {
            adapter.submitItems(it)
        }
    }

    private fun submitFilters() {
        // Listeners must use these exact key strings; selectedFilters falls back to an empty list
        // when filtersLive has no value.
        setFragmentResult("RESULT_FILTER", bundleOf("EXTRA_FILTER" to filtersViewModel.selectedFilters))
        // Posted sticky, so a subscriber that registers after this call still receives the last
        // selection.
        EventBusProvider.get().postSticky(PaymentsFiltersChoose(filtersViewModel.selectedFilters))
    }

    private fun setupRecycler() {
        rcv.layoutManager = LinearLayoutManager(context)
        rcv.adapter = adapter
    }

    private fun setupNothing() {
    }

    private fun observeFilters() {
        observeInFragment(filtersViewModel.filtersLive, ::handleFilters)
    }

    private fun setupToolbar() {
        // The selection is published before dismissing, so listeners get it even as the fragment
        // goes away.
        toolbar.setLeftBtnListener {
            submitFilters()
            onDismissCallback()
        }
        toolbar.setLeftButton(CustomToolbar.ButtonParams(iconRes = R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.filter)
    }

    override fun onPause() {
        // Restores the bottom navigation hidden in onResume; nothing happens when presenter is
        // null.
        presenter?.showBottomNavigation(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.hideBottomNavigation(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeFilters()
        setupToolbar()
        setupRecycler()
        setupNothing()
    }

    companion object {
        private const val ARG_FILTERS = "ARG_FILTERS"

        fun newInstance(
            filters: List<PaymentsFilterItem>
        ) = PaymentsFilterFragment().apply {
            arguments = bundleOf(
                ARG_FILTERS to filters
            )
        }
    }
}
