/*
 * Shows a list of issues with pull-to-refresh, a toolbar address spinner, a chip group, and sort
 * and filter buttons, all wired to IssuesViewModel. Listeners send user actions to view-model
 * methods such as selectAddress, selectChip, toggleSortType or loadIssues. Results come back
 * through the view-model streams subscribed in observeViewModel. Their handlers fill the adapters,
 * the chip counters, the empty label and the two progress indicators. Two sticky event-bus
 * subscribers let other screens ask for a reload or new filters, and each one removes its event
 * before acting on it.
 */
package app.issues3

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ui.announcements.AddressAdapter
import ui.announcements.AddressesSpinnerItem
import app.parcel.SpinnerItemListener
import app.profile.showErrorResponseFromFragment
import app.ui.util.hide
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.setItems
import app.ui.util.setTextWithBold
import app.ui.util.show
import eventbus.EventBusProvider
import adapter.ItemAdapter
import events.IssuesUpdatedEvent
import events.IssuesFiltersUpdatedEvent
import kotlinx.android.synthetic.main.fragment_issues.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import owner.FragmentViewModelFactory
import model.Analytics
import model.BaseFragment
import model.UiState as State
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import ui.issues.createIssueDelegate
import viewmodel.ViewModelLazyFactory

class IssuesFragment : BaseFragment(R.layout.fragment_issues), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on first access without locking, through FragmentViewModelFactory, with this fragment
     * passed as both arguments; getViewModel hands the same instance to BaseFragment.
     */
    private val issuesViewModel: IssuesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazyFactory.getViewModel(
                this,
                null,
                null,
                { FragmentViewModelFactory.create(this, this) },
                IssuesViewModel::class,
                null
        )
    }

    /**
     * Created on first use, and activity!! throws if the fragment is not attached at that moment.
     */
    private val addressAdapter: AddressAdapter by lazy { AddressAdapter(activity!!) }

    /**
     * Issue cards call onIssueClick through the delegate, so a tap on a card reaches openIssue in
     * the view model.
     */
    private val issuesAdapter by lazy { ItemAdapter(createIssueDelegate(::onIssueClick)) }

    override fun getViewModel() = issuesViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupAddressSpinner()
        setupChipGroup()
        setupClicks()
        setupRecycler()
        // Logged on each view creation, so a fragment that gets a new view logs it again.
        Analytics.logEvent("request_shown")
    }
/*метод обрабатывает SwipeRefreshLayout события, связанные с жестом pull-to-refresh,
позволяя обновлять данные при смахивании вниз*/
    override fun onRefresh() {
        // Same reload as the IssuesUpdatedEvent subscriber; the spinner stops once
        // issueStateEvents reports Idle or Error.
        issuesViewModel.loadIssues()
    }

    private fun setupToolbar() {
        layout_toolbar.setLeftBtnListener { onDismissCallback() }
        layout_toolbar.setRightBtnListener {
            issuesViewModel.openCreateIssue()
            Analytics.logEvent("request_new_tapped")
        }
        layout_toolbar.setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        layout_toolbar.setRightButton(CustomToolbar.ButtonConfig(R.drawable.ic_create))
        layout_toolbar.setTitle(R.string.requests)
    }

    private fun setupAddressSpinner() {
        layout_toolbar.setSpinnerAdapter(addressAdapter,
                object : SpinnerItemListener {
                    override fun onPositionSelected(position: Int) {
                        // The view model gets only the spinner index and reports the result back
                        // through selectedAddress.
                        issuesViewModel.selectAddress(position)
                    }
                })
    }

    private fun setupClicks() {
        swipeRefreshLayout.setOnRefreshListener(this)
        ivSortIssues.setOnClickListener { issuesViewModel.toggleSortType() }
        // The filter icon calls refreshIssues, not loadIssues; handleFilterState makes the icon
        // unclickable while that request is loading.
        ivFilters.setOnClickListener { issuesViewModel.refreshIssues() }
    }
/*метод задает, как список проблем будет отображаться в виде вертикального списка(adapter)*/
    private fun setupRecycler() {
        recyclerIssues.layoutManager = LinearLayoutManager(activity)
        recyclerIssues.adapter = issuesAdapter
    }
/*необходим для обработки нажатие на карточку проблемы*/
    private fun onIssueClick(issueInfo: IssuesResponse.Data.IssueInfoDto) {
        issuesViewModel.openIssue(issueInfo)
    }

    private fun setupChipGroup() {
        chipGroup.setOnCheckedChangeListener { _, checkedId ->
            issuesViewModel.selectChip(checkedId)
            // Jumps back to the top after each chip change, so the newly selected list does not
            // open part-way down.
            recyclerIssues.smoothScrollToPosition(0)
        }
    }

    private fun observeViewModel() {
        observeInFragment(issuesViewModel.addressItems) { addresses -> handleAddresses(addresses) }
        observeInFragment(issuesViewModel.selectedAddress) { item -> handleSelectedAddress(item) }
        observeInFragment(issuesViewModel.selectedChipId) { checkedId -> handleSelectedChip(checkedId) }
        observeInFragment(issuesViewModel.filteredIssues) { issues -> handleIssues(issues) }
        observeInFragment(issuesViewModel.issuesCount) { issueCounter ->
            handleIssueCounter(issueCounter)
        }
        observeEventsInFragment(issuesViewModel.issueStateEvents) { viewState ->
            handleIssuesState(viewState)
        }
        observeInFragment(issuesViewModel.hasUnselectedFilters) { hasUnselectedFilters ->
            handleFilterIsChanged(hasUnselectedFilters)
        }
        observeEventsInFragment(issuesViewModel.filterStateEvents) { viewState ->
            handleFilterState(viewState)
        }
        observeEventsInFragment(issuesViewModel.addressesErrors) { error -> showErrorResponseFromFragment(error) }
    }

    private fun handleAddresses(addresses: List<AddressesSpinnerItem>?) {
        // Null is ignored and the previous items stay; otherwise the list is copied into a new
        // ArrayList before it is handed over.
        addresses?.let {
            addressAdapter.setItems(addresses.toCollection(ArrayList()))
        }
    }

    private fun handleSelectedAddress(selectedAddress: AddressesSpinnerItem?) {
        selectedAddress?.let {
            // The position comes from selectedAddressIndex, not from the emitted item, which only
            // triggers the update.
            val index = issuesViewModel.selectedAddressIndex
            addressAdapter.setSelectedPosition(index)
            addressAdapter.notifyDataSetChanged()
        }
    }

    private fun handleSelectedChip(checkedId: Int?) {
        checkedId?.let {
            // Checking a different chip fires the listener in setupChipGroup, which calls
            // selectChip again; skipping an id that is already checked ends that round trip once
            // the group matches.
            if (chipGroup.checkedChipId != checkedId) {
                chipGroup.check(checkedId)
            }
        }
    }

    private fun handleIssues(issues: List<IssuesResponse.Data.IssueInfoDto>?) {
        setItems(issuesAdapter, issues.orEmpty())
        // The label shows only for a non-null empty list; null clears the adapter through orEmpty
        // but hides the label.
        tvEmpty.visibility = if (issues?.isEmpty() == true) View.VISIBLE else View.GONE
    }

    private fun handleIssueCounter(issueCount: IssuesCount?) {
        issueCount?.let {
            // For all = 12 this passes "Все    12" together with "12" as the second argument;
            // chipOwn is handled the same way with own.
            chipAll.setTextWithBold(
                    "Все    ${it.all}",
                    it.all.toString()
            )
            chipOwn.setTextWithBold(
                    "Мои    ${it.own}",
                    it.own.toString()
            )
        }
    }
/*управляет видимостью индикатора обновления*/
    private fun handleIssuesState(viewState: State) {
        // Only Loading, Idle and Error change the refresh indicator, and any other state leaves it
        // as it is.
        when (viewState) {
            is State.Loading -> {
                swipeRefreshLayout.isRefreshing = true
            }
            is State.Idle, is State.Error -> {
                swipeRefreshLayout.isRefreshing = false
            }
            else -> Unit
        }
        // BaseFragment still receives every state, including ones this method ignores.
        super.handleViewState(viewState)
    }

    private fun handleFilterState(viewState: State) {
        when (viewState) {
            is State.Loading -> {
                // Blocking the filter icon while loading stops repeat refreshIssues calls until
                // Idle or Error arrives.
                ivFilters.isClickable = false
                progressBar.show()
            }
            is State.Idle, is State.Error -> {
                ivFilters.isClickable = true
                progressBar.hide()
            }
            else -> Unit
        }
        super.handleViewState(viewState)
    }

    private fun handleFilterIsChanged(hasUnselectedFilters: Boolean?) {
        hasUnselectedFilters?.let {
            // The dot shows while hasUnselectedFilters is true, and null leaves its visibility
            // unchanged.
            ivFilterDot.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun handleUpdateIssuesEvent(issuesUpdatedEvent: IssuesUpdatedEvent) {
        // Removing the sticky event first stops a later registration from receiving it again and
        // starting another reload.
        EventBusProvider.getBus().removeStickyEvent(issuesUpdatedEvent)
        issuesViewModel.loadIssues()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun handleUpdateIssuesFiltersEvent(issuesFiltersUpdatedEvent: IssuesFiltersUpdatedEvent) {
        EventBusProvider.getBus().removeStickyEvent(issuesFiltersUpdatedEvent)
        // The filters carried by the event go straight to setFilters, once, because the sticky
        // copy was removed just above.
        issuesViewModel.setFilters(issuesFiltersUpdatedEvent.filters)
    }
}
