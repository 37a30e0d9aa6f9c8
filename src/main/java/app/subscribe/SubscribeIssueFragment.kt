/*
 * Shows the step 5 of 5 subscribe screen for one issue. newInstance stores the issue in the
 * arguments, and it is read lazily and handed to IssueDetailViewModel as a Koin parameter. Once
 * the view exists, the toolbar, switch and button are wired up. The switch forwards its checked
 * state to setDesiredSubscribed and the button calls onSubscribeClicked. The view model's
 * subscribed state then shows or hides the subscribe section.
 */
package app.subscribe

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import model.BaseFragment
import app.ui.util.hide
import app.ui.util.observeInFragment
import app.ui.util.show
import kotlinx.android.synthetic.main.fragment_subscribe_issue.*
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.environment.custom.CustomToolbar

class SubscribeIssueFragment : BaseFragment(R.layout.fragment_subscribe_issue) {
    companion object {
        fun newInstance(issue: IssuesResponse.Data.IssueInfoDto): SubscribeIssueFragment =
            SubscribeIssueFragment().apply {
                // This key must match the one read by the issue property below.
                arguments = bundleOf("ARG_ISSUE" to issue)
            }
    }

    private val issue: IssuesResponse.Data.IssueInfoDto? by lazy {
        arguments?.getParcelable<IssuesResponse.Data.IssueInfoDto>("ARG_ISSUE")
    }
    /**
     * The view model is created on first access, without synchronization.
     */
    private val issueViewModel: IssueDetailViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(
            null,
            null,
            { ViewModelOwner.from(this, this) },
            IssueDetailViewModel::class,
            { parametersOf(issue) },
        )
    }

    override val showLoadingOnStart: Boolean get() = isReady

    override fun getViewModel() = issueViewModel

    private var isReady = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeRelations()
    }

    private fun observeRelations() {
        observeInFragment(issueViewModel.getSubscribedState(), ::handleRelations)
    }

    private fun handleRelations(hasRelations: Boolean?) {
        // A null value is treated like false, so the section stays hidden until the state is true.
        if (hasRelations == true) {
            tvSubscribeTitle.show()
            rlSubscribe.show()
        } else {
            tvSubscribeTitle.hide()
            rlSubscribe.hide()
        }
    }

    /**
     * Inside with(toolbar), the unqualified toolbar calls go to the toolbar, while view ids
     * resolve to this fragment's layout.
     */
    private fun setupViews() = with(toolbar) {
        setLeftBtnListener { onDismissCallback() }
        tSubscribe.setOnCheckedChangeListener { _, isChecked ->
            issueViewModel.setDesiredSubscribed(isChecked)
        }
        btnSubscribe.setOnClickListener {
            issueViewModel.onSubscribeClicked()
        }
        setLeftButton(CustomToolbar.ButtonParams(R.drawable.ic_arrow_back_orange))
        setTitle(R.string.new_issues)
        setStepVisible(true)
        setStep(getString(R.string.new_step, 5, 5))

        // Without an issue number the generic text is shown; with a number such as 12, the
        // template is filled with 12.
        tvDescription.text =
            when (val issueNumber = issue?.number) {
                null -> getString(R.string.new_issue_terminated_desc)
                else -> getString(R.string.new_issue_terminated_desc_template, issueNumber)
            }
        // The listener is already attached, so if this changes the switch's state, the initial
        // value also reaches setDesiredSubscribed.
        tSubscribe.isChecked = issue?.subscribed ?: false
    }
}
