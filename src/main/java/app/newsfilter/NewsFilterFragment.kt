/*
 * Shows a list of news filters handed in through the fragment arguments. When the user leaves, it
 * posts that same list as a sticky FiltersUpdateEvent. newInstance stores the list under
 * "ARG_FILTERS", and the lazy filters property reads it back. onViewCreated then wires the toolbar
 * and the divided RecyclerView before filling the adapter. Both the toolbar back button and a
 * system back press go through onBackPressed, so every exit publishes the event before asking the
 * view model to navigate.
 */
package app.newsfilter

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.parcel.DividerItemDecoration as LineDividerDecoration
import eventbus.EventBusProvider
import events.FiltersUpdateEvent
import kotlinx.android.synthetic.main.fragment_filter_news.*
import newsfilters.NewsFiltersAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import model.BaseFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import app.ui.util.dpToPx
import app.ui.util.getColorCompat
import app.ui.util.updateItems

class NewsFilterFragment : BaseFragment(R.layout.fragment_filter_news) {

    companion object {
        fun newInstance(filters: List<NewsFiltersResponse.NewsFilter>): NewsFilterFragment {
            val fragment = NewsFilterFragment()
            fragment.arguments = bundleOf("ARG_FILTERS" to filters)
            return fragment
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val filters: List<NewsFiltersResponse.NewsFilter> by lazy {
        // The cast is unchecked, so element types are not verified here. A missing argument or a
        // non-List value falls back to emptyList, which leaves the screen blank.
        arguments?.get("ARG_FILTERS") as? List<NewsFiltersResponse.NewsFilter> ?: emptyList()
    }

    private val viewModel: NewsFilterViewModel by viewModel()

    private val adapter by lazy { NewsFiltersAdapter() }

    /**
     * This delegates to the same Koin-provided instance, so BaseFragment and this fragment share
     * one view model.
     */
    override val baseViewModel: NewsFilterViewModel by lazy { viewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        setupObservers()
        // The adapter is attached in setupRecyclerView before setupData fills it. Being lazy, both
        // calls refer to one adapter instance.
        setupData()
    }

    private fun setupData() {
        adapter.updateItems(filters)
    }

    private fun setupRecyclerView() {
        rvFilters.addItemDecoration(
            LineDividerDecoration(activity!!.getColorCompat(R.color.colorHr), 1.dpToPx())
        )
        rvFilters.adapter = adapter
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onBackPressed() }
        toolbar.setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.filter)
    }

    private fun setupObservers() {}

    // Publishes the current filters before leaving the screen
    override fun onBackPressed(): Boolean {
        // Sticky posting keeps the last event on the bus, so subscribers that register later still
        // receive these filters.
        EventBusProvider.getBus().postSticky(FiltersUpdateEvent(filters))
        viewModel.goBack()
        return true
    }
}
