/*
 * Shows a paged list of issues taken from a server response, so the user can open one of them or
 * go on to create a new one. The new issue and the response come in through the fragment arguments
 * and are handed to IssuesViewModel as its constructor parameters. The view model's issue list is
 * observed and fed into a ViewPager2 adapter with a page indicator, and the two buttons pass user
 * choices back to the view model. Every view is looked up through view!!, so all setup must run
 * once the fragment has its view.
 */
package issues.check

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.ui.util.observeInFragment
import app.ui.util.setItems
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import views.ViewIds
import issue.NewIssueDto
import model.BaseFragment
import ru.telralor.ed.R
import ru.telralor.ed.app.ui.image.ImageActivity
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import status.StatusCallback
import ui.issues2.IssueDuplicatesAdapter
import kotlin.math.abs

class CheckIssueDuplicatesFragment : BaseFragment(R.layout.fragment_check_issue_duplicates) {

    // Resolves the view model with the new issue and the server response as its parameters
    private val issuesViewModel: IssuesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The owner is this fragment, so the view model lives as long as this fragment; the
        // parameter lambda runs only when the view model is first created, which is when the lazy
        // arguments below are read.
        getViewModel(
            null,
            null,
            { ViewModelOwner.from(this, this) },
            IssuesViewModel::class,
            { parametersOf(newIssueDto, issuesResponse) }
        )
    }

    /**
     * Both values are read once from the arguments set in newInstance and are null if the fragment
     * was built without them.
     */
    private val newIssueDto by lazy { arguments?.getParcelable<NewIssueDto>(ARG_NEW_ISSUE_DTO) }
    private val issuesResponse by lazy { arguments?.getParcelable<IssuesResponse>(ARG_ISSUES_RESPONSE) }

    private var backEnabled = false

    override val showLoadingOnStart: Boolean get() {
        return backEnabled
    }

    override fun getViewModel(): IssuesViewModel = issuesViewModel

    /**
     * Being lazy, the adapter is built on first use in onViewCreated, after adapterListener below
     * has been initialised; eager construction here would pass a listener that is still null.
     */
    private val adapter by lazy { IssueDuplicatesAdapter(adapterListener) }

    // Moves pages down the further they are from the current position
    private val pageTransformer = ViewPager2.PageTransformer { page, position ->
        page.translationY = abs(position) * 100
    }

    /**
     * The adapter reports an image path, and it is opened in ImageActivity; activity!! throws if
     * the fragment is detached when the callback fires.
     */
    private val adapterListener = object : StatusCallback {
        override fun onResult(imagePath: String) {
            startActivity(ImageActivity.createIntent(activity!!, imagePath, true))
        }
    }

    /**
     * Each of the three steps calls view!!, so they must run here and not before the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeIssues()
        setupToolbar()
        setupPager()
    }

    private fun observeIssues() {
        observeInFragment(issuesViewModel.getIssues(), ::handleIssues)
    }

    /**
     * A null list is ignored and the pager keeps its previous items; the initial value can be null
     * when the response has no issue list.
     */
    private fun handleIssues(issues: List<IssuesResponse.Data.IssueInfoDto>?) {
        if (issues == null) {
            return
        }
        adapter.setItems(issues)
        // The indicator is hidden for an empty list and shown for one or more issues.
        view!!.findViewById<View>(ViewIds.pageIndicatorView).isVisible = issues.isNotEmpty()
    }

    private fun setupToolbar() {
        // The left button dismisses the screen and the right button only reveals the toolbar
        // search.
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setLeftBtnListener { onDismissCallback() }
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setRightBtnListener {
            view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setSearchVisible(true)
        }
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setTitle(R.string.new_issues)
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setBackVisible(true)
        view!!.findViewById<CustomToolbar>(ViewIds.toolbar).setStep(getString(R.string.new_step, 3, 5))
    }

    private fun setupPager() {
        view!!.findViewById<ViewPager2>(ViewIds.vp_issues).adapter = adapter
        view!!.findViewById<ViewPager2>(ViewIds.vp_issues).setPageTransformer(pageTransformer)
        view!!.findViewById<ScrollingPagerIndicator>(ViewIds.pageIndicatorView)
            .attachToPager(view!!.findViewById<ViewPager2>(ViewIds.vp_issues))
        // The pager's current page index is passed as is; the view model decides what to do when
        // no issue exists at that index.
        view!!.findViewById<AppCompatButton>(ViewIds.bt_open_issue).setOnClickListener {
            issuesViewModel.openIssue(view!!.findViewById<ViewPager2>(ViewIds.vp_issues).currentItem)
        }
        view!!.findViewById<AppCompatButton>(ViewIds.bt_create_issue).setOnClickListener {
            issuesViewModel.openCreateIssue()
        }
    }

    companion object {
        private const val ARG_NEW_ISSUE_DTO = "ARG_NEW_ISSUE_DTO"
        private const val ARG_ISSUES_RESPONSE = "ARG_ISSUES_RESPONSE"

        /**
         * Both values go into a Bundle, so they must be Parcelable to match the getParcelable
         * calls that read them back.
         */
        fun newInstance(newIssueDto: NewIssueDto?, issuesResponse: IssuesResponse) =
            CheckIssueDuplicatesFragment().apply {
                arguments = bundleOf(
                    ARG_NEW_ISSUE_DTO to newIssueDto,
                    ARG_ISSUES_RESPONSE to issuesResponse
                )
            }
    }
}
