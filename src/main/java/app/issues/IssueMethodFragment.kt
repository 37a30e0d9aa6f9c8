/*
 * Lets the user choose how to file a new issue: by filling in a form or by phone call. The
 * NewIssueDto comes from the fragment arguments. A form click routes to NewIssueObjectFragment
 * through the presenter. A call click asks IssuesViewModel for a phone number, and the fragment
 * listens to phoneLiveData to either dial the number or show the returned message. Both clicks
 * also log the chosen type to Analytics.
 */
package app.issues

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.ui.util.makePhoneCall
import app.ui.util.observeEventsInFragment
import issue.NewIssueDto
import model.BaseFragment
import model.Analytics
import newissue.ui.NewIssueObjectFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.PhoneResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import views.ViewIds

class IssueMethodFragment : BaseFragment(R.layout.fragment_select_issue_method) {

    /**
     * Koin resolves the view model with this fragment as its owner. NONE thread safety assumes the
     * view model is only accessed on the main thread.
     */
    private val issuesViewModel: IssuesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null, null, { ViewModelOwner.from(this, this) }, IssuesViewModel::class, null)
    }

    /**
     * The base fragment receives the same IssuesViewModel instance through the delegating
     * viewModel property.
     */
    override fun getViewModel(): model.BaseViewModel = viewModel

    private val viewModel: IssuesViewModel by lazy { issuesViewModel }

    /**
     * Uses the key written by newInstance. It is null when the arguments are missing or hold no
     * DTO, and that null is passed on to both actions.
     */
    private val issueDto by lazy { arguments?.getParcelable<NewIssueDto>("ARG_NEW_ISSUE_DTO") }

    override val showLoadingOnStart: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is registered before the click listeners are set, so a phone result
        // produced by a call click is always handled.
        observeEventsInFragment(issuesViewModel.phoneLiveData, ::handleMakeCallEvent)

        with(this.view?.findViewById<View>(ViewIds.toolbar) as CustomToolbar) {
            setLeftBtnListener { onDismissCallback() }
            setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
            setTitle(R.string.new_issues)
        }

        (this.view?.findViewById<View>(ViewIds.formMethodLayout) as ConstraintLayout)
            .setOnClickListener { onIssueTypeFormClicked() }
        (this.view?.findViewById<View>(ViewIds.callMethodLayout) as ConstraintLayout)
            .setOnClickListener { onIssueTypeCallClicked() }
    }

    private fun onIssueTypeFormClicked() {
        presenter?.setRouter(NewIssueObjectFragment.newInstance(issueDto))
        Analytics.logEvent("request_choise_type", mapOf("request_type" to "Форма"))
    }

    private fun onIssueTypeCallClicked() {
        // The user place id may be null if the DTO or its place is absent; the view model passes
        // it on as it is.
        issuesViewModel.requestPhone(issueDto?.userPlace?.id)
        Analytics.logEvent("request_choise_type", mapOf("request_type" to "Звонок"))
    }

    private fun handleMakeCallEvent(event: PhoneResponse.PhoneOrMessage?) {
        // A null or empty phone shows the server message as an alert; otherwise the number is
        // dialled through the hosting activity.
        if (event?.phone.isNullOrEmpty()) showAlert(event?.message)
            else event?.phone?.let { activity!!.makePhoneCall(it) }
    }

    companion object {
        /**
         * The argument key must match the one read by issueDto.
         */
        fun newInstance(dto: NewIssueDto?) = IssueMethodFragment().apply {
            setArguments(
                bundleOf(
                    "ARG_NEW_ISSUE_DTO" to dto
                )
            )
        }
    }
}
