/*
 * Displays a two-column grid of neighbors for a chosen address, with a toolbar address spinner and
 * search box, all driven by NeighborsViewModel. onViewCreated configures the toolbar, registers
 * the LiveData observers, then wires swipe refresh, the grid and the spinner. A spinner choice
 * goes to selectAddress and comes back through the selected-address LiveData to highlight the
 * spinner row. Search queries go to setSearchQuery, and filteredNeighbors feeds the grid and empty
 * placeholder. State events switch the refresh indicator, which also blocks item taps while it is
 * showing.
 */
package neighbors

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import model.Analytics
import model.BaseFragment
import model.openLink
import model.RateTypeListener
import model.UiState as State
import app.parcel.GridItemDecoration
import app.parcel.SpinnerItemListener
import app.profile.showErrorResponseFromFragment
import app.ui.util.AdapterUtils
import app.ui.util.ColorUtils
import app.ui.util.dpToPx
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.setLinkedText
import events.NeighborsUpdateEvent
import eventbus.EventBusProvider
import f8.f_2
import ui.announcements.AddressAdapter
import ui.announcements.AddressesSpinnerItem
import kotlinx.android.synthetic.main.fragment_neighbors.*
import neighbors2.NavigationListener
import neighbors2.NeighborItem
import neighbors2.createNeighborDelegate
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.RateTypeRequest
import ru.telralor.ed.environment.custom.CustomToolbar

class NeighborsFragment : BaseFragment(R.layout.fragment_neighbors), SwipeRefreshLayout.OnRefreshListener,
        NavigationListener {

    private val viewModel: NeighborsViewModel by viewModel()

    private val neighborsAdapter: f_2<List<NeighborItem>> by lazy {
        f_2(createNeighborDelegate(this))
    }

    private val addressesAdapter: AddressAdapter by lazy {
        AddressAdapter(activity!!)
    }

    /**
     * A null list is ignored, so the spinner keeps its previous entries; otherwise the items are
     * copied into a new ArrayList before being handed over.
     */
    private fun handleAddresses(addresses: List<AddressesSpinnerItem>?) {
        addresses?.let { addressesList ->
            addressesAdapter.setItems(addressesList.toCollection(ArrayList()))
        }
    }

    /**
     * The placeholder text is set plainly first and then replaced by the linked version. Each link
     * pair becomes a label and a click action that opens its url, with null text or url turned
     * into empty strings.
     */
    private fun handleNeighborsList(data: NeighborsData?) {
        val ph = data?.emptyPlaceHolder

        tvEmpty.text = ph?.text

        val linkColorText = ColorUtils.getColor(
            requireContext(),
            R.color.colorDarkPeachTwo
        )

        val linkColorPressed = ColorUtils.getColor(
            requireContext(),
            R.color.colorDarkPeachPressedTemp
        )

        tvEmpty.setLinkedText(
            text = ph?.text ?: "",
            links = ph?.links?.map { (text, url) ->
                Pair(text ?: "") { openLink(url?: "") }
            } ?: emptyList(),
            linkColorText,
            linkColorPressed
        )


        // The placeholder shows only when the list exists and is empty: an empty list gives
        // VISIBLE, while null data or a null list gives false and therefore GONE.
        val showEmptyText = data?.neighborItems?.isEmpty() ?: false

        tvEmpty.visibility = if (!showEmptyText) View.GONE else View.VISIBLE

        // A null list leaves the grid's current items untouched.
        data?.neighborItems?.let { AdapterUtils.setItems(neighborsAdapter, it) }
    }

    /**
     * Loading turns the indicator on and Idle or Error turn it off, while any other state leaves
     * it as it is; every state is still passed to handleViewState.
     */
    private fun handleNeighborsState(state: State) {
        when (state) {
            is State.Loading -> {
                swipeRefresh.isRefreshing = true
            }
            is State.Idle,
            is State.Error -> {
                swipeRefresh.isRefreshing = false
            }
            else -> {}
        }
        handleViewState(state)
    }

    /**
     * The highlighted position comes from the view model's index rather than from the item itself;
     * a null item changes nothing.
     */
    private fun handleSelectedAddress(item: AddressesSpinnerItem?) {
        if (item != null) {
            addressesAdapter.setSelectedPosition(viewModel.getSelectedAddressIndex())
            addressesAdapter.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {
        viewModel.loadNeighborsByPlace()
    }

    private fun setupRefresh() {
        swipeRefresh.setOnRefreshListener(this)
    }

    private fun setupRecyclerView() {
        // The decoration's spanCount of 2 must match this layout's two columns, giving 16dp gaps
        // between cells but none at the outer edges.
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        recyclerView.adapter = neighborsAdapter

        recyclerView.addItemDecoration(
            GridItemDecoration(
                spanCount = 2,
                spacing = dpToPx(16),
                includeEdge = false
            )
        )
    }

    private fun observeViewModel() {
        // Each loaded event tells the host activity, when it implements RateTypeListener, that the
        // NEIGHBORS rate type is selected.
        observeInFragment(viewModel.getLoadedEvents()) {
            (activity as? RateTypeListener)?.onRateTypeSelected(RateTypeRequest.NEIGHBORS)
        }

        observeInFragment(viewModel.getAddresses(), ::handleAddresses)
        observeInFragment(viewModel.getSelectedAddressLive(), ::handleSelectedAddress)
        observeInFragment(viewModel.filteredNeighbors, ::handleNeighborsList)
        observeEventsInFragment(viewModel.getStateEvents(), ::handleNeighborsState)
        observeEventsInFragment(viewModel.getAddressesError()) { showErrorResponseFromFragment(it) }
        observeEventsInFragment(viewModel.getErrorMessages()) { showAlertDefaults(it) }
    }

    private fun setupToolbarSpinner() {
        toolbar.setSpinner(addressesAdapter, object : SpinnerItemListener {
            override fun onSpinnerItemSelected(position: Int) {
                viewModel.selectAddress(position)
            }
        })
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftIcon(CustomToolbar.Icon(R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.my_neighbours)
        // Spinner mode is set here, before setupToolbarSpinner attaches the address adapter.
        toolbar.setMode(
            CustomToolbar.Mode.Spinner
        )
        // The current resumed flag is passed in so the search box starts in the view model's saved
        // state.
        toolbar.setupSearch(
            { query -> viewModel.setSearchQuery(query) },
            { isResumed -> viewModel.setResumed(isResumed) },
            viewModel.isResumed()
        )
    }

    /**
     * The base class receives the same view model instance this fragment uses.
     */
    override val baseViewModel: NeighborsViewModel by lazy { viewModel }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleUpdateNeighborsEvent(event: NeighborsUpdateEvent) {
        // the sticky event is consumed once handled
        EventBusProvider.getBus().removeStickyEvent(event)
        // The sticky event is removed before reloading, so it triggers only one load.
        viewModel.loadNeighborsByPlace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        observeViewModel()
        setupRefresh()
        setupRecyclerView()
        setupToolbarSpinner()
        Analytics.track("neighbour_shown")
    }

    override fun onExit(neighborItem: NeighborItem) {
        // Taps are ignored while a refresh is running; otherwise this opens a chat with the
        // neighbor.
        if (!swipeRefresh.isRefreshing) {
            viewModel.openNeighborChat(neighborItem)
        }
    }

    override fun onEnter(neighborItem: NeighborItem) {
        // The same refresh guard applies here; otherwise the tap is forwarded to
        // onNeighborClicked.
        if (!swipeRefresh.isRefreshing) {
            viewModel.onNeighborClicked(neighborItem)
        }
    }
}
