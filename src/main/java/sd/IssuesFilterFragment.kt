/*
 * Shows a list of issue filters and sends the resulting list back over an event bus. newInstance
 * puts the list in the arguments bundle. On first use, a fragment-scoped IssuesFilterViewModel is
 * built with that list, and its LiveData feeds the adapter. The toolbar's left button posts the
 * view model's current list and then dismisses. The two bottom buttons reset every item's checked
 * flag.
 */
package sd

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.IssuesFiltersUpdatedEvent
import app.ui.util.observeInFragment
import eventbus.EventBusProvider
import androidx.core.os.bundleOf
import ja.FragmentViewModelFactory
import la.ViewModelLazyFactory
import views.ViewIds
import model.BaseFragment
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar
import ui.issuefilter.IssueFilterAdapter
import ui.issuefilter.IssueFilterItem
import ya.ParametersFactory

class IssuesFilterFragment: BaseFragment(R.layout.fragment_issues_filter) {

    /**
     * Reads back the list stored by newInstance; it is null when the arguments or the key are
     * absent, or when the value is not a List.
     */
    private val filters by lazy {
        (arguments?.getSerializable("ARG_FILTERS")) as? List<IssueFilterItem>
    }
    private val adapter by lazy {
        IssueFilterAdapter()
    }

    // View model scoped to this fragment, created with the initial filters as parameters
    private val filterViewModel: IssuesFilterViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazyFactory.resolve(
                this,
                null,
                null,
                { FragmentViewModelFactory.of(this, this) },
                IssuesFilterViewModel::class,
                { ParametersFactory.of(filters) }
        )
    }
    /**
     * getViewModel returns this alias, so the base class and this fragment work on the same view
     * model instance.
     */
    private val exposedViewModel by lazy { filterViewModel }

    private val modal = false

    override fun getViewModel(): IssuesFilterViewModel {
        return exposedViewModel
    }

    /**
     * modal is always false, so the base fragment is never asked to show loading on start.
     */
    override val showLoadingOnStart: Boolean get() {
        return modal
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeFilters()
        setupToolbar()
        setupRecycler()
        setupButtons()
    }

    private fun observeFilters() {
        // Each emission replaces the adapter's grouped contents, starting with the list the view
        // model was constructed with.
        observeInFragment(filterViewModel.getFilterResults(), ::handleFilters)
    }

    private fun handleFilters(filters: List<IssueFilterItem>?) {
        filters?.let {
            adapter.submitGrouped(it)
        }
    }

    private fun setupToolbar() {
        (view?.findViewById<View>(ViewIds.CUSTOM_TOOLBAR) as CustomToolbar).apply {
            // The list is posted before onDismissCallback runs, so every back press from the
            // toolbar sends the current state.
            setLeftBtnListener {
                sendSelectedFilters()
                onDismissCallback()
            }
            setLeftButton(
                    CustomToolbar.ButtonParams(
                            iconRes = R.drawable.ic_arrow_back_orange
                    )
            )
            setTitle(R.string.filter)
        }

    }

    private fun setupRecycler() {
        (view?.findViewById<View>(ViewIds.RV) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@IssuesFilterFragment.context)
            adapter = this@IssuesFilterFragment.adapter
        }
    }

    private fun setupButtons() {
        (view?.findViewById<View>(ViewIds.POS) as TextView).setOnClickListener { filterViewModel.deselectAll() }
        (view?.findViewById<View>(ViewIds.NEG) as TextView).setOnClickListener { filterViewModel.selectAll() }
    }

    private fun sendSelectedFilters() {
        // Goes through the shared bus from EventBusProvider, so any subscriber to
        // IssuesFiltersUpdatedEvent gets the list.
        EventBusProvider.getBus().post(IssuesFiltersUpdatedEvent(filterViewModel.getSelectedFilters()))
    }

    companion object Factory {

        fun newInstance(filters: List<IssueFilterItem>): IssuesFilterFragment {
            return IssuesFilterFragment().apply {
                // bundleOf stores the list as a Serializable value and throws if it cannot.
                arguments = bundleOf("ARG_FILTERS" to filters)
            }
        }

    }
}
