/*
 * Shows an archive of meter indications for one address and one utility type, read from the
 * fragment arguments that newInstance builds. The view model is created with those arguments and
 * exposes the archive list, the period's start and end dates and a save result; the fragment draws
 * them into a RecyclerView, two date fields and a snackbar. A period spinner either sends a preset
 * Outcome to the view model and locks the date fields, or unlocks them so dates are picked in
 * dialogs that keep the start no later than the end. Removing a last water indication asks for
 * confirmation first. When destroyed, the fragment publishes the view model's isSaved flag under
 * RESULT_HAS_DELETED.
 */
package app.counters

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.profile.ConfirmationDialog
import app.ui.util.currentDate
import app.ui.util.dateFormatter
import app.ui.util.getDimensionPx
import app.ui.util.hide
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.show
import app.state.Outcome
import billing.UtilityType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.threeten.bp.LocalDate
import model.ApiResult.NullDataFailure as Default
import app.filter.period.FilterPeriodBorders as CountersService
import app.nornerex.model.NorneRex
import app.nornerex.model.IndicationWithCounterName as WaterIndicationWithCounterName
import app.nornerex.model.MonthArchive as WaterMonthArchive
import model.BaseFragment
import model.BaseViewModel
import model.ApiResult as CounterArchiveScreenState
import model.DelegatesAdapter
import model.ItemIdentity
import app.indications.createElectricityArchiveAdapter
import app.indications.createWaterArchiveAdapter
import app.period.EdgeDaysRule as PeriodFilterRouter
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import address.Address
import app.parcel.DatePickerDialog
import app.parcel.SpacingItemDecoration

/**
 * Must be built through newInstance, because every argument lazy below calls requireArguments and
 * expects the keys that newInstance writes.
 */
internal class CountersArchiveFragment : BaseFragment(R.layout.fragment_counters_archive) {

    /**
     * The list is nullable because newInstance accepts null counters, and it is read only on first
     * access, after the arguments are attached.
     */
    private val countersLazy = lazy {
        requireArguments().getParcelableArrayList<NorneRex>(EXTRA_COUNTERS)
    }

    private val addressLazy = lazy {
        // The !! throws if the bundle has no address; newInstance always puts one in.
        requireArguments().getParcelable<Address>(EXTRA_ADDRESS)!!
    }

    private val counterTypeLazy = lazy {
        // newInstance stores the type as its ordinal, so it is mapped back by index; an index
        // outside values() throws ArrayIndexOutOfBoundsException.
        UtilityType.values()[requireArguments().getInt(EXTRA_COUNTERS_TYPE)]
    }

    private val routerLazy = inject<PeriodFilterRouter>()

    /**
     * Koin passes counters, counterType and address to the view model in this order, which
     * resolves all three lazies when the view model is first created.
     */
    private val viewModel: CounterIndicationViewModel by viewModel {
        parametersOf(
            counters,
            counterType,
            address
        )
    }

    private val countersService: CountersService by inject()

    /**
     * Assigned in setupRecycler and written by handleArchives, so observers must start after
     * setupRecycler, which is the order onViewCreated uses.
     */
    private lateinit var archiveAdapter: DelegatesAdapter

    private val counters: List<NorneRex>? by countersLazy

    private val address: Address by addressLazy

    private val counterType: UtilityType by counterTypeLazy

    private val router: PeriodFilterRouter by routerLazy

    override fun getViewModel(): BaseViewModel = viewModel

    /**
     * A Default failure shows the same empty-period message that handleArchives uses; every other
     * failure goes to the base handling.
     */
    override fun handleFailure(failure: CounterArchiveScreenState?) {
        if (failure is Default) {
            showError(R.string.no_indications_for_given_period)
        } else {
            super.handleFailure(failure)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent from onDestroy, so the result reaches its listener when this fragment instance is
        // torn down, carrying whatever isSaved holds at that moment.
        setFragmentResult(RESULT_HAS_DELETED, bundleOf(EXTRA_HAS_DELETED to viewModel.isSaved))
    }

    /**
     * Loading visibility drives only the pull-to-refresh indicator: VISIBLE turns refreshing on,
     * any other value turns it off, and no view is hidden.
     */
    override fun setContentVisibility(visibility: Int) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh).isRefreshing = visibility == View.VISIBLE
    }

    /**
     * Null and empty lists both show the error text and give the adapter an empty list, so rows
     * from an earlier period are cleared; a non-empty list hides the error and shows the list.
     */
    private fun handleArchives(archives: List<ItemIdentity>?) {
        val archivesList = when {
            archives.isNullOrEmpty() -> {
                showError(R.string.no_indications_for_given_period)
                emptyList<ItemIdentity>()
            }
            else -> {
                showArchiveList()
                archives
            }
        }
        archiveAdapter.L(archivesList)
    }

    private fun setupRecycler() = requireView().findViewById<RecyclerView>(R.id.rvArchive).apply {
        // Water rows receive the router and removeLastValue as a callback, so a delete action in a
        // water row opens the confirmation dialog; the electricity adapter takes no arguments.
        val waterArchiveAdapter = createWaterArchiveAdapter(router, ::removeLastValue)
        val electricArchiveAdapter = createElectricityArchiveAdapter()
        archiveAdapter = DelegatesAdapter(waterArchiveAdapter, electricArchiveAdapter)
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(requireContext())
        adapter = archiveAdapter
        (itemAnimator as DefaultItemAnimator).changeDuration = 0L
        addItemDecoration(SpacingItemDecoration(bottomOffset = requireContext().getDimensionPx(R.dimen.default_margin_16)))
    }

    private fun showArchiveList() {
        requireView().findViewById<View>(R.id.tvError).hide()
        requireView().findViewById<RecyclerView>(R.id.rvArchive).show()
    }

    private fun observeViewModel() {
        // Archives are observed with the nullable variant because handleArchives handles null,
        // while both date handlers need a non-null LocalDate.
        observeInFragment(viewModel.counters, ::handleArchives)
        observeEventsInFragment(viewModel.saveResult, ::handleLastValueRemoved)
        observeNotNullInFragment(viewModel.dateFrom, ::handleStartDate)
        observeNotNullInFragment(viewModel.dateTo, ::handleEndDate)
    }

    private fun removeLastValue(monthArchive: WaterMonthArchive, indication: WaterIndicationWithCounterName) {
        ConfirmationDialog.ConfirmationDialogBuilder()
            .setTitle(getString(R.string.remove_last_inidcations))
            .setMessage(getString(R.string.are_you_sure_to_delete_last_indication))
            .setPositiveButton(R.string.yes) {
                // Only the positive button calls save, with the row's month archive and
                // indication; the negative button has no action attached.
                viewModel.save(monthArchive, indication)
            }
            .setNegativeButton(R.string.no)
            .show(childFragmentManager)
    }

    private fun setupListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh).setOnRefreshListener {
            // A pull to refresh reloads with the date bounds the view model already holds.
            viewModel.reloadCounterValues()
        }
        requireView().findViewById<TextView>(R.id.start_input).setOnClickListener {
            pickStartDate()
        }
        requireView().findViewById<TextView>(R.id.end_input).setOnClickListener {
            pickEndDate()
        }
    }

    private fun handleStartDate(date: LocalDate) {
        requireView().findViewById<TextView>(R.id.start_input).text = date.format(dateFormatter())
    }

    private fun handleEndDate(date: LocalDate) {
        requireView().findViewById<TextView>(R.id.end_input).text = date.format(dateFormatter())
    }

    private fun handleLastValueRemoved(isSaved: Boolean?) {
        // Comparing with true means both false and null show no snackbar.
        if (isSaved == true) {
            showSnackbarResDefaults(R.string.last_inidcations_are_removed)
        }
    }

    private fun setupPeriodSpinner() {
        requireView().findViewById<Spinner>(R.id.spinnerPeriodMode).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Starts set, so the initial selection callback is skipped
            private var skipInitialSelection = true

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when {
                    // After the first callback, the position picks the period: 0 unlocks custom
                    // dates without calling setPeriod, and 1 to 4 send Outcome.Progress with 2, 4,
                    // 7 or 13, so position 2 sends Progress(4). Position 5 sends Outcome.Done.
                    !skipInitialSelection -> {
                        val selectedItem = parent!!.getItemAtPosition(position) as String
                        when (position) {
                            0 -> selectCustomPeriod()
                            1 -> selectPeriod(Outcome.Progress(2))
                            2 -> selectPeriod(Outcome.Progress(4))
                            3 -> selectPeriod(Outcome.Progress(7))
                            4 -> selectPeriod(Outcome.Progress(13))
                            5 -> selectPeriod(Outcome.Done)
                            else -> {
                                greyOutDateFields()
                                throw IllegalArgumentException()
                            }
                        }
                    }
                    else -> skipInitialSelection = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                greyOutDateFields()
                throw IllegalArgumentException()
            }
        }
        // The first selection callback is skipped, so this call sets the starting period;
        // Progress(4) is the same value that position 2 sends.
        viewModel.setPeriod(Outcome.Progress(4))
    }

    private fun selectPeriod(period: Outcome) {
        // Date entry is locked before the period changes; the date texts still update through the
        // dateFrom and dateTo observers.
        greyOutDateFields()
        viewModel.setPeriod(period)
    }

    private fun selectCustomPeriod() {
        // Custom mode only unlocks the fields and sends no period, so the list changes only after
        // a date is picked.
        activateDateFields()
    }

    private fun greyOutDateFields() {
        val color = ContextCompat.getColor(requireContext(), R.color.colorLightGreyTitle)
        requireView().findViewById<TextView>(R.id.start_input).setTextColor(color)
        requireView().findViewById<TextView>(R.id.end_input).setTextColor(color)
        // Turning clickability off keeps the listeners from setupListeners from opening date
        // pickers while a preset period is active.
        requireView().findViewById<TextView>(R.id.start_input).isClickable = false
        requireView().findViewById<TextView>(R.id.end_input).isClickable = false
    }

    private fun activateDateFields() {
        val color = ContextCompat.getColor(requireContext(), R.color.colorDarkPeach)
        requireView().findViewById<TextView>(R.id.start_input).setTextColor(color)
        requireView().findViewById<TextView>(R.id.end_input).setTextColor(color)
        requireView().findViewById<TextView>(R.id.start_input).isClickable = true
        requireView().findViewById<TextView>(R.id.end_input).isClickable = true
    }

    private fun pickStartDate() {
        // Today is the fallback when the view model has no start date yet.
        val initial = viewModel.dateFrom.value ?: currentDate()
        DatePickerDialog.newInstance(
            initialDate = initial,
            onDateSelected = { date: LocalDate ->
                viewModel.setDateFrom(date)
                if (date.isAfter(viewModel.dateTo.value)) {
                    // A start later than the current end moves the end to the same day, so the
                    // range never inverts: picking day 20 while the end is day 15 gives 20 to 20.
                    viewModel.setDateTo(date)
                }
                viewModel.reloadCounterValues()
            }
        ).showNow(childFragmentManager, null)
    }

    private fun pickEndDate() {
        val initial = viewModel.dateTo.value ?: currentDate()
        DatePickerDialog.newInstance(
            initialDate = initial,
            onDateSelected = { date: LocalDate ->
                viewModel.setDateTo(date)
                if (date.isBefore(viewModel.dateFrom.value)) {
                    // The mirror of pickStartDate: an end earlier than the start pulls the start
                    // back to the same day before the reload.
                    viewModel.setDateFrom(date)
                }
                viewModel.reloadCounterValues()
            }
        ).showNow(childFragmentManager, null)
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(R.id.toolbar_header).apply {
            // Only Water and Electricity set a title; any other type leaves the toolbar title
            // unchanged.
            when (counterType) {
                UtilityType.Water -> setTitle(R.string.indications_water_archive)
                UtilityType.Electricity -> setTitle(R.string.indications_electricity_archive)
                else -> Unit
            }
            setAddressLines(address.caption, address.iconColor)
            setLeftBtnVisible(true)
            setLeftBtnListener {
                onDismissCallback()
            }
            setLeftBtn(CustomToolbar.ButtonModel(R.drawable.ic_arrow_back_orange))
        }
    }

    private fun showError(messageRes: Int) {
        // This is the inverse of showArchiveList, and it is also used for failures, not only for
        // empty results.
        requireView().findViewById<RecyclerView>(R.id.rvArchive).hide()
        requireView().findViewById<TextView>(R.id.tvError).setText(messageRes)
        requireView().findViewById<TextView>(R.id.tvError).show()
    }

    companion object {
        private const val EXTRA_COUNTERS = "ru.telralor.ed.app.ui.meteringdevices.archive.CountersArchiveFragment.EXTRA_COUNTERS"
        private const val EXTRA_ADDRESS = "ru.telralor.ed.app.ui.meteringdevices.archive.CountersArchiveFragment.EXTRA_ADDRESS"
        private const val EXTRA_COUNTERS_TYPE = "ru.telralor.ed.app.ui.meteringdevices.archive.CountersArchiveFragment.EXTRA_COUNTERS_TYPE"
        const val RESULT_HAS_DELETED = "ru.telralor.ed.app.ui.meteringdevices.archive.CountersArchiveFragment.RESULT_HAS_DELETED"
        const val EXTRA_HAS_DELETED = "ru.telralor.ed.app.ui.meteringdevices.archive.CountersArchiveFragment.EXTRA_HAS_DELETED"

        /**
         * Each value is stored under the private key that its lazy reads back, with the counter
         * type stored as an ordinal.
         */
        fun newInstance(
            waterCounters: List<NorneRex>?,
            address: Address,
            counterType: UtilityType
        ): CountersArchiveFragment = CountersArchiveFragment().apply {
            arguments = bundleOf(
                EXTRA_COUNTERS to waterCounters,
                EXTRA_ADDRESS to address,
                EXTRA_COUNTERS_TYPE to counterType.ordinal
            )
        }
    }

    /**
     * The recycler is set up before setupPeriodSpinner calls setPeriod and before observers
     * attach, because archive emissions write into archiveAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        setupToolbar()
        setupListeners()
        setupPeriodSpinner()
        observeViewModel()
    }
}
