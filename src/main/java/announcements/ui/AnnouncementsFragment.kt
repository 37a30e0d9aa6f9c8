/*
 * Shows one list of announcements, either all or own depending on the type stored in the
 * arguments, in a two-column grid with pull-to-refresh. The view model comes from the parent
 * fragment, so sibling pages share one instance, and each page observes only the list stream and
 * page-state stream for its type. List updates toggle the empty label and replace the adapter
 * items. State events toggle the progress indicator and end the refresh gesture. Item clicks and
 * refresh requests go back to the shared view model.
 */
package announcements.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.ItemAdapter
import announcements.AnnouncementsViewModel
import app.parcel.GridItemDecoration
import app.ui.util.AdapterUtils
import app.ui.util.dpToPx
import app.ui.util.invisible
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.show
import bundle.BundleBuilder
import delegates.ItemClickListener
import ui.announcements.createDelegate
import factory.FragmentViewModelFactory
import views.ViewIds
import model.BaseFragment
import model.UiState as State
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AnnouncementsItem
import ru.telralor.ed.environment.enums.AnnouncementsType
import viewmodel.ViewModelLazyFactory

class AnnouncementsFragment : BaseFragment(R.layout.fragment_announcement_pager),
    SwipeRefreshLayout.OnRefreshListener {

    companion object Factory {
        private const val ARG_ANNOUNCEMENT_TYPE = "ARG_ANNOUNCEMENT_TYPE"
        /**
         * Puts the type into the arguments bundle so the fragment can read it back after being
         * recreated by the system.
         */
        fun newInstance(announcementsType: AnnouncementsType): AnnouncementsFragment {
            with(
                BundleBuilder.build(
                    ARG_ANNOUNCEMENT_TYPE to announcementsType
                )
            ) {
                val result = AnnouncementsFragment()
                result.arguments = this
                return result
            }
        }
    }

    /**
     * Evaluates to null when the arguments are missing or hold a value of another type, and in
     * that case observeState subscribes to nothing.
     */
    private val announcementsTypeArg: AnnouncementsType? by lazy {
        arguments?.getSerializable(ARG_ANNOUNCEMENT_TYPE) as? AnnouncementsType
    }

    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: AnnouncementsViewModel by lazy { parentViewModel }

    /**
     * Scoped to the parent fragment rather than to this one, so requireParentFragment throws if
     * this fragment is not nested inside another.
     */
    private val parentViewModel: AnnouncementsViewModel by lazy {
        val fragment = requireParentFragment()
        ViewModelLazyFactory.createViewModel(
            fragment,
            null,
            null,
            { FragmentViewModelFactory.create(fragment, fragment) },
            AnnouncementsViewModel::class,
            null
        )
    }

    private val adapter by lazy {
        ItemAdapter(
            createDelegate(
                object : ItemClickListener {
                    override fun onItemClick(announcementItem: AnnouncementsItem) {
                        parentViewModel.openAnnouncement(announcementItem)
                    }
                }
            )
        )
    }

    private fun observeState() {
        when (announcementsTypeArg) {
            AnnouncementsType.ALL -> {
                observeInFragment(parentViewModel.allAnnouncements) { handleAnnouncements(it) }
                observeEventsInFragment(parentViewModel.allState) { handlePageState(it) }
            }
            AnnouncementsType.OWN -> {
                observeInFragment(parentViewModel.ownAnnouncements) { handleAnnouncements(it) }
                observeEventsInFragment(parentViewModel.ownState) { handlePageState(it) }
            }
            else -> {
            }
        }
    }

    private fun handleAnnouncements(announcements: List<AnnouncementsItem>?) {
        // A null list leaves the label and the adapter untouched, while an empty list shows the
        // label and clears the grid.
        announcements?.let {
            view?.findViewById<View>(ViewIds.tvEmpty)?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            AdapterUtils.setItems(adapter, it)
        }
    }

    private fun handlePageState(pageState: State) {
        when (pageState) {
            is State.Loading -> view?.findViewById<View>(ViewIds.progress)?.show()
            is State.Success, is State.Error -> {
                // Both Success and Error end the swipe gesture and hide the progress view, and any
                // other state changes neither.
                view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)?.isRefreshing = false
                view?.findViewById<View>(ViewIds.progress)?.invisible()
            }
            else -> {
            }
        }
        // Runs for every state, after the local views have been updated.
        super.renderState(pageState)
    }

    private fun setupRecyclerView() = view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.apply {
        // Two columns here match the span count given to the decoration, which adds 16 dp of
        // spacing.
        layoutManager = GridLayoutManager(this@AnnouncementsFragment.context, 2)
        adapter = this@AnnouncementsFragment.adapter
        addItemDecoration(GridItemDecoration(2, dpToPx(16), false))
    }

    /**
     * Jumps without animation, and does nothing when the view has not been created.
     */
    fun scrollToTop() {
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeState()
        setupRecyclerView()

        // Pull gestures are routed to onRefresh below.
        view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        // The spinner started by the gesture stays visible until handlePageState receives a
        // Success or Error state.
        parentViewModel.reload(false)
    }
}
