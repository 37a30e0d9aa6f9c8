/*
 * Shows step one of five in creating a new issue: a list of objects to pick from. When the view is
 * created, it asks the view model for the objects of the place in the passed NewIssueDto. It then
 * feeds each non-null result into the list adapter and sets up the toolbar and recycler. Picking
 * an object copies the DTO with that object filled in and routes to the category screen, passing
 * the copy on.
 */
package newissue.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.issues.category.IssueCategoryFragment
import app.ui.select.SelectCommonDelegate
import app.ui.util.observeInFragment
import app.ui.util.setData
import f8.f_2
import issue.NewIssueDto
import kotlinx.android.synthetic.main.fragment_select_common.*
import model.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.ObjectsResponse
import ru.telralor.ed.environment.custom.CustomToolbar

class NewIssueObjectFragment : BaseFragment(R.layout.fragment_select_common) {

    companion object {
        private const val ARG_NEW_ISSUE_DTO = "ARG_NEW_ISSUE_DTO"

        fun newInstance(issueDto: NewIssueDto?) = NewIssueObjectFragment().apply {
            arguments = bundleOf(ARG_NEW_ISSUE_DTO to issueDto)
        }
    }

    override val showLoadingOnStart = false

    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: IssuesViewModel by viewModel()

    /**
     * This is read lazily from the arguments set by newInstance. If it is absent, loadObjects gets
     * a null place id and a selection passes a null DTO to the category screen.
     */
    private val issueDto by lazy { arguments?.getParcelable<NewIssueDto>(ARG_NEW_ISSUE_DTO) }

    private val adapter by lazy { f_2<List<Any>>(SelectCommonDelegate.create(onObjectSelected)) }

    /**
     * The adapter's lazy block first reads this in setupRecycler, after construction, so declaring
     * it below the adapter still yields an initialized value.
     */
    private val onObjectSelected: (ObjectsResponse.Data) -> Unit = {
        val dtoCopy = issueDto?.copy(objectId = NewIssueDto.Option(it.name, it.id))
        val categoryFragment = IssueCategoryFragment.newInstance(dtoCopy)
        presenter?.setRouter(categoryFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.loadObjects(issueDto?.userPlace?.id)
        observeObjects()
        setupToolbar()
        setupRecycler()
    }

    private fun observeObjects() {
        observeInFragment(viewModel.objects, ::handleObjects)
    }

    private fun handleObjects(objects: List<ObjectsResponse.Data>?) {
        // Null emissions are ignored, so the rows shown last stay in place.
        objects ?: return
        adapter.setData(objects)
    }

    private fun setupToolbar() {
        toolbar.setLeftBtnListener { onDismissCallback() }
        toolbar.setLeftBtn(CustomToolbar.Button(R.drawable.ic_arrow_back_orange))
        toolbar.setTitle(R.string.new_issues)
        toolbar.setLeftBtnVisible(true)
        // This fills the step format string with the values 1 and 5.
        toolbar.setSubtitle(getString(R.string.new_step, 1, 5))
    }

    private fun setupRecycler() {
        select_common_recycler.layoutManager = LinearLayoutManager(context)
        select_common_recycler.adapter = adapter
        select_common_subtitle.text = getString(R.string.choose_object)
    }
}
