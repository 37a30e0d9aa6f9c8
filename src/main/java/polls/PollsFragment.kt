/*
 * Connects the polls screen to PollsViewModel in both directions. User input flows one way: the
 * address spinner, the chips, swipe-to-refresh, the end of the scrolled list and item taps each
 * call one view-model method. State comes back through the observers in observePolls, which fill
 * the spinner, the list, the chip labels and the placeholder. The views and listeners are set up
 * before those observers, so each first value finds its adapter and listener in place.
 */
package polls

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.claims.delegates.createOwnPollDelegate
import app.claims.delegates.createPollDelegate
import app.parcel.EndlessScrollListener
import app.parcel.SpinnerItemListener
import app.profile.showErrorResponseFromFragment
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import kotlinx.android.synthetic.main.fragment_polls.*
import model.BaseFragment
import model.ItemIdentity
import model.UiState
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import ui.announcements.AddressAdapter
import ui.placeholder.PlaceholderMessageBuilder

/**
 * The polls list: polls, OSS and the user's own OSS claims of the chosen address (or of all of
 * them), a tab each, paged as the list scrolls. Tapping an item opens it; the toolbar button starts
 * a new poll or OSS.
 */
class PollsFragment : BaseFragment(R.layout.fragment_polls), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private const val ARG_SELECT_OSS = "ARG_SELECT_OSS"

        /** selectOss opens the list on the OSS tab once the first load is done. */
        fun newInstance(selectOss: Boolean = false): PollsFragment = PollsFragment().apply {
            // Read back as the view model's parameter below.
            arguments = Bundle().apply { putBoolean(ARG_SELECT_OSS, selectOss) }
        }
    }

    private val pollsViewModel: PollsViewModel by viewModel {
        // Koin passes the flag to PollsViewModel as its construction parameter; a fragment without
        // arguments reads it as false.
        parametersOf(arguments?.getBoolean(ARG_SELECT_OSS) ?: false)
    }

    /**
     * Lazy because requireContext only works once the fragment is attached, not while its fields
     * are first set.
     */
    private val addressAdapter by lazy { AddressAdapter(requireContext()) }

    private val pollsAdapter = ListDelegationAdapter<List<ItemIdentity>>(
        createOwnPollDelegate(::onItemClick),
        createPollDelegate(::onItemClick)
    )

    private val placeholderBuilder by lazy { PlaceholderMessageBuilder(presenter, requireContext()) }

    /**
     * Created in setupRecycler; the load-state observer reaches it through a safe call.
     */
    private var scrollListener: EndlessScrollListener? = null

    override fun getViewModel() = pollsViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupChips()
        setupRecycler()
        observePolls()
    }

    override fun onRefresh() {
        pollsViewModel.reloadPolls()
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setRightBtnListener { pollsViewModel.openNewClaim() }
        toolbar.setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        toolbar.setRightButton(CustomToolbar.ButtonConfig(R.drawable.ic_create))
        toolbar.setTitle(R.string.polls_and_oss_main_screen_title)
        toolbar.setSpinnerAdapter(addressAdapter,
            object : SpinnerItemListener {
                override fun onPositionSelected(position: Int) {
                    pollsViewModel.selectAddress(position)
                }
            })
    }

    private fun setupChips() {
        // Each change of checked chip goes to the view model as the raw chip id, and the list
        // jumps back to its top for the new tab.
        chipGroup.setOnCheckedChangeListener { _, checkedId ->
            pollsViewModel.selectFilterByChipId(checkedId)
            rvPolls.scrollToPosition(0)
        }
    }

    private fun setupRecycler() {
        val layoutManager = LinearLayoutManager(requireContext())
        rvPolls.layoutManager = layoutManager
        rvPolls.adapter = pollsAdapter
        // Its onLoadMore pages the list on through the view model.
        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore() {
                pollsViewModel.loadNextPage()
            }
        }.also { rvPolls.addOnScrollListener(it) }
        swipeRefreshLayout.setOnRefreshListener(this)
        // Lets the links inside the placeholder text be tapped.
        tvEmpty.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun observePolls() = with(pollsViewModel) {
        observeInFragment(addressItems) { addressAdapter.setItems(it) }
        // The adapter is redrawn so the spinner shows the new selection, which the view model
        // sends apart from the items.
        observeInFragment(selectedAddressIndex) { index ->
            addressAdapter.setSelectedPosition(index)
            addressAdapter.notifyDataSetChanged()
        }
        // A null filter shows the polls chip.
        observeInFragment(selectedFilter) { filter ->
            val chipId = (filter ?: PollsFilter.USUAL_POLLS).chipId
            // Checking the chip that is already checked would report the filter back again.
            if (chipGroup.checkedChipId != chipId) chipGroup.check(chipId)
        }
        // Replaces the whole list and redraws it; there is no diff here, so each page that arrives
        // redraws every row.
        observeInFragment(items) { items ->
            pollsAdapter.items = items
            pollsAdapter.notifyDataSetChanged()
        }
        // counts carries the three tab totals, polls, OSS and claims, each formatted into its
        // chip's label.
        observeInFragment(counts) { counts ->
            chipPolls.text = getString(R.string.polls_tab_polls, counts.polls)
            chipOss.text = getString(R.string.polls_tab_oss, counts.oss)
            chipClaims.text = getString(R.string.polls_tab_claims, counts.claims)
        }
        observeInFragment(emptyState) { type ->
            tvEmpty.text = placeholderBuilder.buildPlaceholderText(type)
            // NO_MSG hides the text; every other type shows what the builder wrote for it.
            tvEmpty.visibility = if (type == PlaceholderType.NO_MSG) View.GONE else View.VISIBLE
        }
        observeEventsInFragment(loadState) { state ->
            swipeRefreshLayout.isRefreshing = state is UiState.Loading
            // The next page may be asked for again once this one has arrived.
            scrollListener?.setLoading(state is UiState.Loading)
            handleViewState(state)
        }
        // A one-off event; when it carries true, checking the OSS chip goes through the chip
        // listener above, which selects that filter and scrolls to the top.
        observeEventsInFragment(hasShownEmptyState) { selectOss ->
            if (selectOss) chipGroup.check(PollsFilter.OSS.chipId)
        }
        observeEventsInFragment(addressesError) { showErrorResponseFromFragment(it) }
    }

    private fun onItemClick(item: ItemIdentity) {
        pollsViewModel.onItemClicked(item)
    }
}
