/*
 * Shows a full-screen list of electricity payment filters and reports the chosen one back to the
 * caller as a fragment result. newInstance stores the current filter's ordinal in the arguments,
 * and the Koin-built FiltersViewModel is created from it. onViewCreated sets up the toolbar and
 * the list, then observes the view model. The filter list feeds the adapter, and each selected
 * item is sent under RESULT. Bottom navigation stays hidden while this fragment is resumed.
 */
package garnovik.filter

import model.BaseFragment
import model.DelegatesAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.observeNotNullInFragment
import electricity2.ElectricityPaymentFilter
import electricity2.ElectricityPaymentStatusItem
import views.ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

class ElectricityHistoryFiltersFragment : BaseFragment(R.layout.fragment_electricity_history_payment_filters) {

    // The selected filter is passed in the arguments as its ordinal.
    private val viewModel: FiltersViewModel by viewModel {
        // values()[ordinal] turns the stored Int back into the enum, so it must match the order
        // newInstance used. An out-of-range ordinal throws, and requireArguments throws if the
        // fragment was created without arguments.
        parametersOf(ElectricityPaymentFilter.values()[requireArguments().getInt(EXTRA_SELECTED_FILTER)])
    }

    /**
     * lateinit: assigned in setupFiltersList, which must run before handleFilters is first called.
     */
    private lateinit var filtersAdapter: DelegatesAdapter

    private fun setupFiltersList() {
        filtersAdapter = DelegatesAdapter(
            FilterAdapterDelegates.createFilterAdapterDelegate {
                viewModel.selectFilter(it)
            }
        )
        // The cast below assumes the list keeps a DefaultItemAnimator; turning off change
        // animations stops rows from cross-fading when their checked state flips.
        requireView().findViewById<RecyclerView>(ViewIds.filtersList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = filtersAdapter
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(ViewIds.toolbar).apply {
            setTitle(R.string.filter)
            setLeftBtnListener { onDismissCallback() }
            setButton(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
        }
    }

    private fun handleFilters(filters: List<ElectricityPaymentStatusItem>) {
        filtersAdapter.items = filters
    }

    private fun handleSelectedFilter(filter: ElectricityPaymentStatusItem) {
        // Each selected item becomes a new result under RESULT. The view model starts with the
        // initial selection already set, so a result can be sent before any tap.
        setFragmentResult(RESULT, bundleOf(EXTRA_SELECTED_FILTER to filter))
    }

    private fun observeViewModel() {
        with(viewModel) {
            observeNotNullInFragment(filters, ::handleFilters)
            observeNotNullInFragment(selectedFilter, ::handleSelectedFilter)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so the bottom navigation is hidden only while this screen is
        // resumed; with a null presenter nothing happens.
        presenter?.showBottomNavigation(false)
    }

    override fun onResume() {
        super.onResume()
        presenter?.hideBottomNavigation(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Order matters: the adapter must exist before observeViewModel, since handleFilters
        // writes the lateinit filtersAdapter.
        setupFiltersList()
        observeViewModel()
    }

    companion object {

        /**
         * Public key the caller listens on; the chosen item sits in the bundle under
         * EXTRA_SELECTED_FILTER.
         */
        const val RESULT = "ru.telralor.ed.app.ui.payments.garnovik.filter.ElectrisityHistoryFiltersFragment.RESULT"

        /**
         * Carries two payloads: an Int ordinal in the arguments and the selected item in the
         * result bundle.
         */
        private const val EXTRA_SELECTED_FILTER = "ru.telralor.ed.app.ui.payments.garnovik.filter.ElectrisityHistoryFiltersFragment.EXTRA_SELECTED_FILTER"

        fun newInstance(selectedFilter: ElectricityPaymentFilter): ElectricityHistoryFiltersFragment {
            return ElectricityHistoryFiltersFragment().apply {
                arguments = bundleOf(EXTRA_SELECTED_FILTER to selectedFilter.ordinal)
            }
        }
    }
}
