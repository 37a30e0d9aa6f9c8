/*
 * Shows the subjects for a new issue, filters them through the toolbar search and hands the tapped
 * one to the view model. The issue DTO comes from the arguments bundle and is passed to the
 * Koin-built view model, which loads the list and publishes a filtered LiveData. This fragment
 * observes that LiveData to fill the adapter. Search text and the filter flag flow from the
 * toolbar into the view model. The back button and navigation after a pick are driven by that same
 * view model.
 */
package newissue.subject

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import model.BaseFragment
import app.ui.util.observeInFragment
import app.ui.util.updateItems
import issue.NewIssueDto
import kotlinx.android.synthetic.main.fragment_select_common.*
import adapter.ItemAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.SubjectsResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import subjectselect.subjectSelectDelegate

class SubjectSelectFragment : BaseFragment(R.layout.fragment_select_common) {

    companion object {

        /**
         * Stores the DTO under the key that `issueDto` reads back.
         */
        fun newInstance(newIssueDto: NewIssueDto?): SubjectSelectFragment =
            SubjectSelectFragment().also {
                it.arguments = bundleOf(
                    "ARG_NEW_ISSUE_DTO" to newIssueDto
                )
            }
    }

    private var isCollapsed = false

    /**
     * The lambda runs only when the view model is first created, so `issueDto` is read from the
     * arguments at that point and not during construction.
     */
    private val subjectSelectViewModel by viewModel<SubjectSelectViewModel> {
        parametersOf(issueDto)
    }

    private val issueDto: NewIssueDto? by lazy {
        arguments?.getParcelable<NewIssueDto>("ARG_NEW_ISSUE_DTO")
    }

    /**
     * The lazy delegate defers the adapter until `subjectsAdapter` is first used, so the listener
     * property below is already set when the adapter is built.
     */
    private val subjectsAdapter by lazy {
        ItemAdapter<List<Any>>(subjectSelectDelegate(subjectSelectListener))
    }

    /**
     * Tapped subject becomes two options: name with id, and the subject's form type with no id.
     * Both go to `submitIssue`, which picks the next screen.
     */
    private val subjectSelectListener: (SubjectsResponse.Data) -> Unit = { data ->
        val objectOption = NewIssueDto.Option(data.name, data.id)
        val categoryOption = NewIssueDto.Option(data.formType(), null)
        subjectSelectViewModel.submitIssue(objectOption, categoryOption)
    }

    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Plain alias of `subjectSelectViewModel`, so `getViewModel` hands the base class the same
     * instance this fragment observes.
     */
    private val viewModel: SubjectSelectViewModel by lazy { subjectSelectViewModel }

    private fun handleSubject(data: List<SubjectsResponse.Data>?) {
        // A null list skips the update entirely, leaving the previous items and empty label as
        // they were.
        data?.let {
            tvEmpty.isVisible = data.isEmpty()
            subjectsAdapter.updateItems(data)
        }
    }

    private fun observeSubjects() {
        observeInFragment(subjectSelectViewModel.subjects, ::handleSubject)
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener {
            // While the search filter is on, back only closes the search; otherwise it dismisses
            // the screen.
            if (subjectSelectViewModel.filterEnabled) {
                toolbar.closeSearch()
            } else {
                onDismissCallback()
            }
        }
        toolbar.setLeftBtn(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.new_issues)
        toolbar.showSearchButton(true)
        // Formats the step subtitle with 3 and 5.
        toolbar.setSubtitle(getString(R.string.new_step, 3, 5))
        toolbar.setupSearch(
            onTextChangedListener = { subjectSelectViewModel.setSearchText(it) },
            onFilterListener = { subjectSelectViewModel.filterEnabled = it },
            isFilterEnabled = subjectSelectViewModel.filterEnabled
        )
    }

    private fun setupRecyclerView() {
        subjectsRV.layoutManager = LinearLayoutManager(requireContext())
        subjectsRV.adapter = subjectsAdapter
        selectHeaderTitle.text = getString(R.string.choose_subject)
    }

    override val showLoadingOnStart: Boolean get() {
        return isCollapsed
    }

    override fun onDestroyView() {
        // Released before the base teardown while the toolbar view is still reachable.
        toolbar.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeSubjects()
        setupToolbar()
        setupRecyclerView()
    }
}
