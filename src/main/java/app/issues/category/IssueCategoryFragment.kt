/*
 * Shows a searchable list of issue categories as one step of a new-issue flow. The fragment reads
 * a NewIssueDto from its arguments and builds the view model from that dto's ids. It then observes
 * the filtered category list and pushes it into the adapter. Tapping a category copies the dto
 * with the chosen category and routes to subject selection. The toolbar sends search text and
 * search mode to the view model, and its back button closes an open search before it dismisses the
 * screen.
 */
package app.issues.category

import adapter.ItemAdapter
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.category.CategoryDelegates.createDelegate
import app.ui.util.intOrZero
import app.ui.util.observeInFragment
import app.ui.util.setData
import kotlinx.android.synthetic.main.fragment_select_common.*
import issue.NewIssueDto
import newissue.subject.SubjectSelectFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import model.BaseFragment
import ru.telralor.ed.domain.server_models.response.CategoryResponse
import ru.telralor.ed.environment.custom.CustomToolbar

class IssueCategoryFragment : BaseFragment(R.layout.fragment_select_common) {

    companion object {
        private const val ARG_NEW_ISSUE_DTO = "ARG_NEW_ISSUE_DTO"

        fun newInstance(
            newIssueDto: NewIssueDto?
        ): IssueCategoryFragment {
            return IssueCategoryFragment().apply {
                // The dto may be null; it is stored as a Parcelable and read back by newIssueDto.
                arguments = bundleOf(ARG_NEW_ISSUE_DTO to newIssueDto)
            }
        }
    }

    /**
     * Order matters: the object id, then the user place id. A missing dto or id goes through
     * intOrZero.
     */
    private val categoryViewModel: IssueCategoryViewModel by viewModel {
        parametersOf(
            newIssueDto?.objectId?.id.intOrZero,
            newIssueDto?.userPlace?.id.intOrZero
        )
    }

    /**
     * viewModel is a lazy alias of categoryViewModel, so the base class and this fragment use the
     * same instance.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: IssueCategoryViewModel by lazy { categoryViewModel }

    override val showLoadingOnStart: Boolean
        get() = categoryFlag

    /**
     * Read on first use, which is inside the view model factory below; it yields null when no dto
     * was passed.
     */
    private val newIssueDto by lazy {
        arguments?.getParcelable<NewIssueDto>(ARG_NEW_ISSUE_DTO)
    }

    /**
     * With a null dto, copy is skipped and SubjectSelectFragment gets null; with a null presenter
     * no navigation happens.
     */
    private val categoryClickListener: (CategoryResponse.Data) -> Unit = {
        presenter?.setRouter(
            SubjectSelectFragment.newInstance(
                newIssueDto?.copy(category = NewIssueDto.Option(it.name, it.id))
            )
        )
    }

    /**
     * Lazy, so handleCategory can fill it even if data arrives before setupRecycler attaches it.
     */
    private val categoryAdapter by lazy {
        ItemAdapter<List<Any>>(createDelegate(categoryClickListener))
    }

    private var categoryFlag = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeCategories()
        setupToolbar()
        setupRecycler()
    }

    override fun onDestroyView() {
        // Called before super so toolbar is still reachable through the synthetic view lookup.
        toolbar.release()
        super.onDestroyView()
    }

    private fun handleCategory(it: List<CategoryResponse.Data>?) {
        // A null list leaves the screen unchanged; an empty one, such as a search with no matches,
        // shows tvEmpty.
        it?.let {
            tvEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            categoryAdapter.setData(it)
        }
    }

    private fun observeCategories() {
        observeInFragment(categoryViewModel.getCategories(), ::handleCategory)
    }

    private fun setupToolbar() {
        toolbar.apply {
            setLeftBtnListener {
                // The back arrow first leaves search mode, and only a second press dismisses.
                if (categoryViewModel.isSearchActive) {
                    toolbar.closeSearch()
                } else {
                    onDismissCallback()
                }
            }
            setLeftButton(CustomToolbar.LeftButton(R.drawable.ic_arrow_back_orange))
            setTitle(R.string.new_issues)
            showBackButton(true)
            // Formats the step label with 2 of 5.
            toolbar.setStep(getString(R.string.new_step, 2, 5))
            // isFilterEnabled is taken from the view model, so search mode survives a recreated
            // view.
            setupSearch(
                onTextChangedListener = {
                    categoryViewModel.updateQuery(it)
                },
                onFilterListener = {
                    categoryViewModel.isSearchActive = it
                },
                isFilterEnabled = categoryViewModel.isSearchActive
            )
        }
    }

    private fun setupRecycler() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = categoryAdapter
        tv_select_category.text = getString(R.string.choose_category)
    }

}
