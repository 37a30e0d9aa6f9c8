/*
 * Shows a news list and a collapsible alerts strip, both fed by NewsViewModel through observers,
 * with pull-to-refresh, endless scrolling, an address spinner and a filter button in the toolbar.
 * onViewCreated wires the recycler views, observers and toolbar first, then asks the view model
 * for filters and news unless filters are already applied. Filter changes arrive as sticky
 * EventBus events that are consumed once and handed to the view model. Whether the alerts panel is
 * expanded is kept in isTopExpanded, saved across recreation and reapplied each time alerts
 * arrive.
 */
package news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ui.announcements.AddressAdapter
import address.AddressItem
import app.parcel.EndlessScrollListener
import app.parcel.SpinnerItemListener
import app.profile.showErrorResponseFromFragment
import app.ui.news.NewsItemListener
import app.ui.news.NewsListener
import app.ui.news.NewsDelegate
import app.ui.news.createNewsDelegate
import app.ui.util.AdapterUtils
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import events.FiltersUpdateEvent
import kotlinx.android.synthetic.main.fragment_news.*
import adapter.ItemAdapter
import net.cachapa.expandablelayout.ExpandableLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import model.Analytics
import model.BaseFragment
import model.ItemIdentity
import model.UiState as State
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse
import ru.telralor.ed.domain.server_models.response.NewsItem
import ru.telralor.ed.environment.custom.CustomToolbar

class NewsFragment : BaseFragment(R.layout.fragment_news), SwipeRefreshLayout.OnRefreshListener {

    private val viewModel: NewsViewModel by viewModel()

    private var useCustomToolbar = false
    /**
     * Created on first use with activity!!, so that first use must happen while the fragment is
     * attached or it throws.
     */
    private val addressAdapter by lazy { AddressAdapter(activity!!, iconRes = R.drawable.ic_arrow_down_white) }
    /**
     * Alerts use adapterListener, which also handles link clicks, while the news list below uses
     * itemClickListener, which only opens items.
     */
    private val alertsAdapter by lazy {
        ItemAdapter<List<ItemIdentity>>(
            NewsDelegate.create(
                adapterListener
            )
        )
    }
    private val newsAdapter by lazy {
        ItemAdapter<List<ItemIdentity>>(createNewsDelegate(itemClickListener))
    }
    /**
     * Null means the panel state is not yet known, so handleAlerts decides from the data alone.
     */
    private var isTopExpanded: Boolean? = null

    private val adapterListener = object : NewsListener {
        override fun onNewsClick(newsItem: NewsItem) {
            viewModel.showNewsItem(newsItem.news)
        }

        override fun onLinkClick(url: String?) {
            // A null url is ignored.
            url?.let { viewModel.loadNewsItem(it) }
        }
    }

    private val itemClickListener = object : NewsItemListener {
        override fun onNewsClick(newsItem: NewsItem) {
            viewModel.showNewsItem(newsItem.news)
        }
    }

    override val baseViewModel: NewsViewModel by lazy { viewModel }

    override val statusBarColor = R.color.colorStatusBarOrange

    override val statusBarLight: Boolean
        get() = useCustomToolbar

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Restored before the view exists so the first handleAlerts call already sees the saved
        // state.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_IS_TOP_EXPANDED)) {
                isTopExpanded = savedInstanceState.getBoolean(EXTRA_IS_TOP_EXPANDED)
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lazily created adapters live as long as the fragment, so they are detached from the
        // destroyed RecyclerViews here.
        rvNews.adapter = null
        rvNewsAlerts.adapter = null
        // Work started by the view model for this view is cancelled together with it.
        viewModel.cancelJobs()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun handleUpdateNewsFiltersEvent(updateFiltersEvent: FiltersUpdateEvent) {
        // Removing the sticky event means it is handled once and not delivered again on a later
        // subscription.
        EventBus.getDefault().removeStickyEvent(updateFiltersEvent)
        // An empty filter list is ignored, leaving the current filters in place.
        if (updateFiltersEvent.filters.isNotEmpty()) {
            viewModel.applyFilters(updateFiltersEvent.filters)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val expanded = isTopExpanded
        // Written only when known, so a restore without the key keeps isTopExpanded null.
        if (expanded != null) outState.putBoolean(
            EXTRA_IS_TOP_EXPANDED,
            expanded
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerViews()
        observeData()
        setupToolbar()
        setupToolbarSpinner()
        // When filters are already applied, neither filters nor news are reloaded here.
        if (!viewModel.filtersApplied) {
            viewModel.loadNewsFilters()
            viewModel.refreshNews()
        }
        Analytics.logEvent("news_shown")
    }

    override fun onRefresh() {
        viewModel.refreshNews()
    }

    private fun setupToolbarSpinner() {
        toolbar.setSpinner(
            addressAdapter,
            object : SpinnerItemListener {
                override fun onSpinnerItemSelected(index: Int) {
                    viewModel.selectAddress(index)
                }
            })
    }

    private fun setupToolbar() {
        toolbar.setTitle(R.string.news_and_events)
        toolbar.rightButton = CustomToolbar.RightButton(R.drawable.ic_filter_white)
        // The filter button stays hidden until handleFilters receives its first value.
        toolbar.setRightBtnVisible(false)
    }

    private fun handleNewsAndAlertsStateState(state: State) {
        // Loading shows the refresh spinner, Idle and Error hide it, other states leave it as is;
        // every state still goes to the base handler.
        if (state is State.Loading) {
            srlNews.isRefreshing = true
        } else if (state is State.Idle || state is State.Error) {
            srlNews.isRefreshing = false
        }
        super.handleViewState(state)
    }

    private fun handleSelectedAddress(index: Int?) {
        if (index != null) {
            addressAdapter.setSelectedPosition(index)
            addressAdapter.notifyDataSetChanged()
        }
    }

    private fun handleFilters(filters: List<NewsFiltersResponse.NewsFilter>?) {
        // The selected icon is used if any filter is unchecked; the plain icon only if all are
        // checked, which includes an empty list. For three filters with one unchecked the selected
        // icon stays. With null filters the icon is unchanged, the button is shown and clicks do
        // nothing.
        if (filters != null) {
            filters.forEach {
                if (!it.isChecked) {
                    toolbar.rightButton = CustomToolbar.RightButton(R.drawable.ic_filter_selected_white)
                }
            }
            if (filters.all { it.isChecked }) {
                toolbar.rightButton = CustomToolbar.RightButton(R.drawable.ic_filter_white)
            }
        }
        with(toolbar) {
            setRightBtnVisible(true)
            setRightBtnListener {
                if (filters != null) {
                    viewModel.showFilters(filters)
                }
            }
        }
    }

    private fun handleNews(news: List<ItemIdentity>?) {
        // The spinner is also hidden here because new data ends any refresh.
        srlNews.isRefreshing = false
        if (news == null) {
            // On null the list is cleared but tvEmpty keeps its last visibility.
            AdapterUtils.setItems(
                newsAdapter,
                emptyList()
            )
        } else {
            AdapterUtils.setItems(
                newsAdapter,
                news
            )
            tvEmpty.visibility =
                if (news.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun handleAlerts(items: List<ItemIdentity>?) {
        val data = items ?: emptyList()
        AdapterUtils.setItems(
            alertsAdapter,
            data
        )
        val wasExpanded = isTopExpanded
        // With no known state the panel opens only if there are alerts; with a known state an
        // empty list collapses it, otherwise the saved state is applied without animation.
        if (wasExpanded == null) {
            ellNewsAlerts.setExpanded(data.isNotEmpty())
        } else {
            if (data.isEmpty()) {
                ellNewsAlerts.setExpanded(false)
            } else {
                ellNewsAlerts.setExpanded(wasExpanded, false)
            }
        }
        // The toggle icon is shown only when there is at least one alert.
        ivAlerts.visibility = if (items != null && items.isNotEmpty()) View.VISIBLE else View.GONE
        // An expanded panel gives 0°, a collapsed one 180°.
        rotateAlertsIcon(!ellNewsAlerts.isExpanded)
        // Reassigned on every alerts update, replacing the previous listener.
        ivAlerts.setOnClickListener { view ->
            if (ivAlerts.visibility != View.VISIBLE) return@setOnClickListener
            // Rotation uses the state before toggling, so collapsing an expanded panel turns the
            // icon to 180°.
            rotateAlertsIcon(ellNewsAlerts.isExpanded)
            if (ellNewsAlerts.isExpanded) {
                ellNewsAlerts.collapse()
            } else {
                ellNewsAlerts.expand()
            }
        }
    }

    private fun rotateAlertsIcon(expanded: Boolean) {
        ivAlerts.rotation = if (expanded) 180F else 0F
    }

    private fun observeData() {
        observeInFragment(
            viewModel.alerts,
            this::handleAlerts
        )
        observeInFragment(
            viewModel.news,
            this::handleNews
        )
        observeEventsInFragment(
            viewModel.state,
            this::handleNewsAndAlertsStateState
        )
        observeInFragment(
            viewModel.addresses,
            this::handleAddresses
        )
        observeInFragment(
            viewModel.selectedAddressId,
            this::handleSelectedAddress
        )
        observeEventsInFragment(
            viewModel.addressesError
        ) { showErrorResponseFromFragment(it) }
        observeInFragment(
            viewModel.filters,
            this::handleFilters
        )
    }

    private fun setupRecyclerViews() {
        rvNewsAlerts.adapter = alertsAdapter
        rvNews.adapter = newsAdapter
        // If no layout manager is set yet, no endless-scroll listener is added for this list.
        rvNews.layoutManager?.let {
            rvNews.addOnScrollListener(
                object : EndlessScrollListener(it) {
                    override fun onLoadMore() {
                        viewModel.loadMoreNews()
                    }
                }
            )
        }
        rvNewsAlerts.layoutManager?.let {
            rvNewsAlerts.addOnScrollListener(
                object : EndlessScrollListener(it) {
                    override fun onLoadMore() {
                        viewModel.loadMoreAlerts()
                    }
                }
            )
        }
        srlNews.setOnRefreshListener(this)
        // Keeps isTopExpanded in step with the panel, including changes made by setExpanded; any
        // state other than fully EXPANDED, even mid-animation, stores false.
        ellNewsAlerts.setOnExpansionUpdateListener { _, state ->
            isTopExpanded = state == ExpandableLayout.State.EXPANDED
        }
    }

    private fun handleAddresses(items: List<AddressItem>?) {
        // Null lists are ignored; otherwise the items are copied into an ArrayList for the
        // adapter.
        items?.let {
            addressAdapter.setItems(it.toCollection(ArrayList()))
        }
    }

    companion object {

        /**
         * Bundle key for the saved expansion state of the alerts panel.
         */
        private const val EXTRA_IS_TOP_EXPANDED = "ru.telralor.ed.app.ui.news.NewsFragment.EXTRA_IS_TOP_EXPANDED"
    }
}
