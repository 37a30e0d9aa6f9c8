/*
 * Screen that lists score history. The fetch starts in onCreate. onViewCreated then sets up the
 * toolbar, pull-to-refresh, the recycler and the LiveData observer in that order, and logs an open
 * event. Each non-null list that is emitted replaces all adapter items, and a swipe triggers
 * another fetch through the view model. The refresh spinner follows the base class's
 * setContentVisibility calls.
 */
package app.loyalty.history

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import model.BaseFragment
import model.BaseViewModel
import model.DelegatesAdapter
import model.EventTracker
import app.parcel.SpacingItemDecoration
import app.scores.ScoresActionHistory
import app.ui.util.dimenPx
import app.ui.util.observeNotNullInFragment
import kotlinx.android.synthetic.main.fragment_scores_history_years.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

internal class ScoresHistoryYearsFragment : BaseFragment(R.layout.fragment_scores_history_years) {

    private lateinit var historyAdapter: DelegatesAdapter

    private val scoresViewModel by viewModel<ScoresHistoryViewModel>()

    override fun getViewModel(): BaseViewModel = scoresViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate rather than onViewCreated, so a view rebuilt from the back stack
        // doesn't fetch again. The result waits in LiveData until the observer attaches.
        scoresViewModel.load()
    }

    override fun setContentVisibility(visibility: Int) {
        // The swipe spinner shows exactly when VISIBLE is passed and hides for any other value.
        refresh.isRefreshing = visibility == View.VISIBLE
    }

    private fun onRefresh() {
        scoresViewModel.refresh()
    }

    private fun setupToolbar() {
        header.apply {
            setTitle(R.string.ed_scores)
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.LeftButtonConfig(R.drawable.ic_arrow_back_orange))
        }
    }

    private fun handleStatistic(scores: List<ScoresActionHistory>) {
        historyAdapter.setItems(scores)
    }

    private fun loadHistory() {
        // Each emitted list replaces the whole adapter content rather than appending to it.
        observeNotNullInFragment(scoresViewModel.scores) { scores -> scores?.let(::handleStatistic) }
    }

    private fun setupRefresh() {
        refresh.setOnRefreshListener { onRefresh() }
    }

    private fun setupRecycler() {
        historyAdapter = DelegatesAdapter(
            createHistoryDelegate()
        )

        scoresHistoryRecycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = historyAdapter
            // With no item animator, replaced lists redraw without change animations.
            itemAnimator = null
            addItemDecoration(SpacingItemDecoration(topOffset = context.dimenPx(R.dimen.default_margin_16)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRefresh()
        // This has to come before loadHistory, because the observer calls historyAdapter, a
        // lateinit that throws if read before assignment.
        setupRecycler()
        loadHistory()
        EventTracker.track("loyalty_history_open")
    }

    companion object {

        fun create(): ScoresHistoryYearsFragment {
            return ScoresHistoryYearsFragment()
        }

    }

}
