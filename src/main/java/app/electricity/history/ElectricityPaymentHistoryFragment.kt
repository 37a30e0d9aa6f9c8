/*
 * Shows a paged, swipe-refreshable list of electricity payments filtered by a date period held in
 * an AddressFilterViewModel shared with the parent fragment. onViewCreated wires the list, refresh
 * gesture, date fields, period spinner and observers in order; later steps look up views through
 * requireView(), so they run only after the view exists. The spinner chooses either a manual
 * range, where the two date fields open pickers, or a preset period passed to the view model,
 * which locks those fields. Each period change calls refresh() on the view model, and its new
 * paging data, start and end dates flow back through the observers into the adapter and the two
 * fields.
 */
package app.electricity.history

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.util.DateTimeUtils
import app.ui.util.color
import app.ui.util.dimen
import app.ui.util.observeNotNullInFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.filter.AddressFilterViewModel
import views.ViewIds
import app.state.Outcome
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDate
import model.BaseFragment
import model.BaseViewModel
import model.ErrorHandler
import ru.telralor.ed.R
import ru.telralor.ed.app.widgets.InfoFieldView
import electricity2.ElectricityPayment
import logging.AppLogger
import app.parcel.DatePickerDialog
import app.parcel.SpacingItemDecoration

class ElectricityPaymentHistoryFragment : BaseFragment(R.layout.fragment_electricity_payement_history) {

    /**
     * Injected ErrorHandler, used only to map paging load errors before handleFailure shows them.
     */
    private val electricityViewModel: ErrorHandler by inject()
    /**
     * Scoped to the parent fragment as both store owner and state owner, so this fragment reads
     * and changes the same filter instance as its parent.
     */
    private val historyViewModel: AddressFilterViewModel by viewModel(
        owner = { ViewModelOwner.from(requireParentFragment(), requireParentFragment()) }
    )

    private lateinit var historyAdapter: PaymentHistoryAdapter
    private lateinit var loadStateAdapter: LoadingStateAdapter

    /**
     * Hands the shared filter view model to BaseFragment, so base handling works on the same
     * instance this fragment filters with.
     */
    override fun getViewModel(): BaseViewModel = viewModel

    private val viewModel: AddressFilterViewModel
        get() = historyViewModel


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupRefresh()
        applyDefaultFieldStyle()
        setupPeriodSpinner()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        historyAdapter = PaymentHistoryAdapter()
        // The footer's retry button re-runs the failed page load on historyAdapter.
        loadStateAdapter = LoadingStateAdapter { historyAdapter.retry() }

        with(requireView().findViewById(ViewIds.rvHistory) as RecyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = historyAdapter.withLoadStateFooter(loadStateAdapter)
            // With no item animator, the list shows no animations when pages are swapped in after
            // a refresh.
            itemAnimator = null
            addItemDecoration(
                SpacingItemDecoration(
                    topOffset = context.dimen(R.dimen.default_margin_12)
                )
            )
        }

        // Collected in the view lifecycle scope, so collection stops when the view is destroyed
        // and the view lookups below never outlive it.
        viewLifecycleOwner.lifecycleScope.launch {
            historyAdapter.loadStateFlow.collect { loadState ->
                val isLoadingFirst=loadState.refresh is LoadState.Loading
                // The empty text shows only when paging has reached its end and no rows arrived,
                // e.g. append NotLoading with endOfPaginationReached true and itemCount 0; in that
                // case the list is hidden instead.
                val showEmpty = loadState.append is LoadState.NotLoading
                        && (loadState.append as LoadState.NotLoading).endOfPaginationReached
                        && historyAdapter.itemCount < 1
                requireView().findViewById<View>(ViewIds.tvNoHistory).visibility =
                    if (showEmpty) View.VISIBLE else View.GONE
                requireView().findViewById<View>(ViewIds.rvHistory).visibility =
                    if (showEmpty) View.GONE else View.VISIBLE

                // The swipe spinner follows the refresh state, so it also spins on the first load
                // and on filter-driven refreshes, not only after a swipe.
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = isLoadingFirst

                if (loadState.refresh is LoadState.Error) {
                    handleFailure(
                        electricityViewModel.mapError(
                            (loadState.refresh as LoadState.Error).error
                        )
                    )
                }
            }
        }
    }

    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
            .setOnRefreshListener {
                // Reloads from the first page with the current filter, without changing the
                // period.
                historyAdapter.refresh()
            }
    }

    private fun applyDefaultFieldStyle() {
        // Starts with the date fields unlocked and clickable, to match the spinner's first
        // position, which maps to mode 0.
        infoFieldUnlockPeriod()
    }

    private fun setupPeriodSpinner() {

        requireView().findViewById<Spinner>(ViewIds.spinnerPeriodMode).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // The first selection callback is skipped
                private var manualMode = false
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (manualMode) {
                        val selected = parent!!.getItemAtPosition(position) as String
                        attachPeriod(position)
                    } else {
                        manualMode = true
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    attachPeriod(-1)
                }

            }

    }

    /**
     * Position 0 is the manual range: the date fields become editable and the current filter is
     * left as is, with no refresh.
     */
    private fun attachPeriod(mode: Int) {
        if (mode == 0) {
            infoFieldUnlockPeriod()
            return
        }
        // Any preset locks the date fields first, so the pickers can't change a period the preset
        // now controls.
        infoFieldLockPeriod()
        historyViewModel.applyFilterPeriod(
            when (mode) {
                // Spinner positions 1 to 4 map to Outcome.Progress with the values shown, and
                // position 5 maps to Outcome.Done.
                1 -> Outcome.Progress(2, true)
                2 -> Outcome.Progress(4, true)
                3 -> Outcome.Progress(7, true)
                4 -> Outcome.Progress(13, true)
                5 -> Outcome.Done
                else -> throw IllegalArgumentException()
            }
        )
        // Reload with the new filter; applyFilterPeriod on its own does not touch the list.
        historyViewModel.refresh()
    }

    /**
     * Enabled look: peach values, and clicks open the date pickers.
     */
    private fun infoFieldUnlockPeriod() {
        requireView().findViewById<InfoFieldView>(ViewIds.infoStartPeriod)
            .valueColor = requireContext().color(R.color.colorDarkPeach)
        requireView().findViewById<InfoFieldView>(ViewIds.infoEndPeriod)
            .valueColor = requireContext().color(R.color.colorDarkPeach)

        requireView().findViewById<InfoFieldView>(ViewIds.infoStartPeriod)
            .setOnValueClickedListener { pickStartDate() }
        requireView().findViewById<InfoFieldView>(ViewIds.infoEndPeriod)
            .setOnValueClickedListener { pickEndDate() }
    }

    /**
     * Disabled look: grey values, and click listeners cleared so the fields can't be edited.
     */
    private fun infoFieldLockPeriod() {
        requireView().findViewById<InfoFieldView>(ViewIds.infoStartPeriod)
            .valueColor = requireContext().color(R.color.colorLightGreyTitle)
        requireView().findViewById<InfoFieldView>(ViewIds.infoEndPeriod)
            .valueColor = requireContext().color(R.color.colorLightGreyTitle)

        requireView().findViewById<InfoFieldView>(ViewIds.infoStartPeriod)
            .setOnValueClickedListener(null)
        requireView().findViewById<InfoFieldView>(ViewIds.infoEndPeriod)
            .setOnValueClickedListener(null)
    }

    private fun pickStartDate() {
        DatePickerDialog.createRange(
            initialDate = historyViewModel.startPeriod.value,

            onSelected = { startDate: LocalDate ->
                with(historyViewModel) {
                    setStartPeriod(startDate)
                    // Keeps start not after end: with end 10.03 and a new start of 15.03, end is
                    // moved to 15.03 as well.
                    if (endPeriod.value?.let { startDate.isAfter(it) } == true) {
                        setEndPeriod(startDate)
                    }
                    refresh()
                }
            }
        ).show(parentFragmentManager, null)
    }

    private fun pickEndDate() {
        DatePickerDialog.createRange(
            initialDate = historyViewModel.endPeriod.value,
            onSelected = { endDate: LocalDate ->
                with(historyViewModel) {
                    setEndPeriod(endDate)
                    // Mirror rule: with start 15.03 and a new end of 10.03, start is moved back to
                    // 10.03.
                    if (startPeriod.value?.let { endDate.isBefore(it) } == true) {
                        setStartPeriod(endDate)
                    }
                    refresh()
                }
            }
        ).show(parentFragmentManager, null)
    }

    private fun observeViewModel() {
        // The date observers only redraw the fields, while the paging observer is the one that
        // pushes new pages into the list.
        observeNotNullInFragment(historyViewModel.pagingData, ::handleHistory)
        observeNotNullInFragment(historyViewModel.startPeriod, ::handleStartPeriod)
        observeNotNullInFragment(historyViewModel.endPeriod, ::handleEndPeriod)
    }

    private fun handleHistory(pagingData: PagingData<ElectricityPayment>) {
        // submitData suspends for as long as this PagingData stays current, so it runs in its own
        // coroutine; a later submission takes over from the earlier one.
        viewLifecycleOwner.lifecycleScope.launch {
            AppLogger.log("Set history")
            historyAdapter.submitData(pagingData)
        }
    }

    private fun handleStartPeriod(start: LocalDate) {
        // Dates are shown with DateTimeUtils.dotDateFormat; this is the only path that writes the
        // field text.
        requireView().findViewById<InfoFieldView>(ViewIds.infoStartPeriod)
            .value = start.format(DateTimeUtils.dotDateFormat)
    }

    private fun handleEndPeriod(end: LocalDate) {
        requireView().findViewById<InfoFieldView>(ViewIds.infoEndPeriod)
            .value = end.format(DateTimeUtils.dotDateFormat)
    }
}
