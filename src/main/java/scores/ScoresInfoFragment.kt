/*
 * Builds the loyalty scores screen, with total and scores amounts, a swipeable banner pager and
 * its indicator, and entries for promo codes, scores history, rules and a store search. onCreate
 * asks the view model for scores once per fragment instance, and onViewCreated wires up the views
 * before observing three streams. State data fills the fields and the pager. Section events switch
 * between the full-screen progress and the content. Banner events drive the pull-to-refresh
 * spinner and the loading look of the fields. A swipe to refresh calls only refreshBanners.
 */
package scores

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.loyalty.history.ScoresHistoryYearsFragment
import app.scores.Banner
import app.ui.util.ColorUtils
import app.ui.util.tintWithColor
import app.ui.util.formatGrouped
import app.ui.util.observe
import app.ui.util.openSearch
import app.ui.util.setTextOrHide
import knowledge.KnowledgeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import promo.PromoCodeFragment
import ru.telralor.ed.R
import model.BaseFragment
import model.BaseViewModel
import model.Event
import model.UiState
import model.track
import ru.telralor.ed.app.widgets.InfoFieldView
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class ScoresInfoFragment : BaseFragment(R.layout.fragment_score_info) {

    private val viewModel: ScoresViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * The request is made here, not in onViewCreated, so a view recreated for the same fragment
     * instance does not start it again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.refreshScores()
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)

        setupToolbar()
        setupRefresh()
        tintProgressBar()
        setupClickListeners()
        setupBanners()
        // Observation runs last because every handler reads views, and handleData also needs
        // bannersAdapter, which setupBanners assigns.
        observeData()

        track("loyalty_open")
    }

    private fun observeData() {
        observe(viewModel.state) {
            handleData(it)
        }
        observe(viewModel.sections) { event ->
            handleInitialLoadingState(event)
        }
        observe(viewModel.banners) {
            handleRefreshState(it)
        }
    }

    private fun handleData(state: ScoresViewModel.Data) {
        // The indicator is detached before the adapter list changes and reattached below only when
        // there are banners, so with an empty list it stays unbound.
        requireView().findViewById<ScrollingPagerIndicator>(R.id.bannersScrollIndicator).detachFromPager()

        requireView().findViewById<InfoFieldView>(R.id.allScores).value = state.allScores.allScores.formatGrouped()
        requireView().findViewById<InfoFieldView>(R.id.edScores).value = state.edScores.amount.formatGrouped()

        requireView().findViewById<View>(R.id.bannersScrollIndicator).isVisible = state.bannerSection.banners.isNotEmpty()
        requireView().findViewById<View>(R.id.viewPagerBanners).isVisible = state.bannerSection.banners.isNotEmpty()

        // The old list is kept so it can be compared by elements with the new one.
        val oldBanners = bannersAdapter.banners
        bannersAdapter.banners = state.bannerSection.banners

        if (state.bannerSection.banners.isNotEmpty()) {
            // The pager jumps back to the first page only when the banner list content changed; a
            // repeated emission of an equal list keeps the current page.
            if (state.bannerSection.banners != oldBanners) {
                requireView().findViewById<ViewPager2>(R.id.viewPagerBanners).setCurrentItem(0, true)
            }
            requireView().findViewById<ScrollingPagerIndicator>(R.id.bannersScrollIndicator).attachToPager(requireView().findViewById<ViewPager2>(R.id.viewPagerBanners))
        }

        requireView().findViewById<TextView>(R.id.tvBannerSectionTitle).setTextOrHide(state.bannerSection.title)
        requireView().findViewById<View>(R.id.btnGoToStore).isVisible = state.bannerSection.linkToStore != null
    }

    /**
     * A Loading state hides the whole content and shows only the progress. Any other state shows
     * the content, and the state is then passed to handleViewState.
     */
    private fun handleInitialLoadingState(es: Event<out UiState>) {
        val state = es.peekContent()
        val isLoading = state is UiState.Loading
        requireView().findViewById<View>(R.id.progress).isVisible = isLoading
        requireView().findViewById<View>(R.id.contentContainer).isVisible = isLoading.not()
        handleViewState(state)
    }

    /**
     * Unlike the initial load, a Loading state here keeps the content visible. It shows the
     * refresh spinner, disables the store button and puts both value fields into loading mode
     * until another state arrives.
     */
    private fun handleRefreshState(es: Event<out UiState>) {
        val state = es.peekContent()
        val isLoading = state is UiState.Loading
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshlayout).isRefreshing = isLoading
        requireView().findViewById<Button>(R.id.btnGoToStore).isEnabled = !isLoading
        requireView().findViewById<InfoFieldView>(R.id.allScores).setLoading(isLoading, true)
        requireView().findViewById<InfoFieldView>(R.id.edScores).setLoading(isLoading, true)
        handleViewState(state)
    }

    private fun setupClickListeners() {
        requireView().findViewById<InfoFieldView>(R.id.promo).setOnClickListener {
            presenter?.setRouter(PromoCodeFragment())
        }
        requireView().findViewById<InfoFieldView>(R.id.edScores).setOnClickListener {
            // The click does nothing until the view model holds a state, so navigation never
            // happens before the first data arrives.
            val edScores = viewModel.state.value?.edScores ?: return@setOnClickListener
            presenter?.setRouter(ScoresHistoryYearsFragment.create())
        }
        requireView().findViewById<InfoFieldView>(R.id.rules).setOnClickListener {
            track("loyalty_rules_click")
            presenter?.setRouter(KnowledgeFragment.newInstance("163", true))
        }
        requireView().findViewById<Button>(R.id.btnGoToStore).setOnClickListener {
            track("loyalty_shop_click")

            // The button is visible only when linkToStore is non-null, but a missing state or link
            // at click time still ends the click here without opening the search.
            val searchLink = viewModel.state.value?.bannerSection?.linkToStore ?: return@setOnClickListener
            openSearch(
                this,
                searchLink
            )
        }
    }

    /**
     * This is assigned in setupBanners; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bannersAdapter: BannersAdapter

    private fun tintProgressBar() {
        requireView().findViewById<ProgressBar>(R.id.progress).indeterminateDrawable.tintWithColor(
            ColorUtils.getColor(requireContext(), R.color.colorDarkPeach)
        )
    }

    private fun setupRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshlayout).setOnRefreshListener {
            viewModel.refreshBanners()
        }
    }

    private fun setupToolbar() {
        requireView().findViewById<CustomToolbar>(R.id.toolbar).also {
            it.setTitle(R.string.loyalty_scores)
            it.setLeftBtnListener { onDismissCallback() }
            it.setLeftBtn(CustomToolbar.ToolbarButton(R.drawable.ic_arrow_back_orange))
        }
    }

    private fun setupBanners() {
        bannersAdapter = BannersAdapter(
            this
        )
        requireView().findViewById<ViewPager2>(R.id.viewPagerBanners).adapter = bannersAdapter
    }

    /**
     * Serves one BannerFragment per banner, using ids derived from each banner url.
     */
    class BannersAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        @set:SuppressLint("NotifyDataSetChanged")
        var banners: List<Banner> = emptyList()
            set(value) {
                field = value
                // Every assignment rebinds all pages, and the pager then uses getItemId and
                // containsItem to decide which existing page fragments to keep.
                notifyDataSetChanged()
            }

        /**
         * This returns true when any current banner has a url hash equal to itemId, which lets
         * FragmentStateAdapter keep the fragment stored for that id.
         */
        override fun containsItem(itemId: Long): Boolean {
            return banners.any { (it.url?.hashCode() ?: 0).toLong() == itemId }
        }

        override fun createFragment(position: Int): Fragment {
            return BannerFragment.newInstance(banners[position])
        }

        override fun getItemCount(): Int {
            return banners.size
        }

        /**
         * The id is the hashCode of the url string, or 0 when the url is null. Banners with equal
         * urls, or with no url at all, therefore share one id and are treated as the same page.
         */
        override fun getItemId(position: Int): Long {
            return (banners[position].url?.hashCode() ?: 0).toLong()
        }
    }

}
