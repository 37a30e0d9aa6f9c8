/*
 * Shows a bottom sheet where the user picks one of three grades for an issue and sends it through
 * the view model. The issue id and source are stored as arguments by newInstance, read lazily, and
 * handed to the view model as creation parameters. Checking a radio option stores the grade and
 * reveals the label and send button, and clearing the check hides them again. Each response from
 * the view model opens a non-cancelable confirmation dialog that carries the response as its
 * payload. Its OK result posts an IssueUpdateEvent on the event bus and closes the sheet.
 */
package issue.rating

import events.IssueUpdateEvent
import android.os.Bundle
import android.view.View
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.invisible
import app.ui.util.observeInFragment
import app.ui.util.show
import eventbus.EventBusProvider
import bundle.BundleBuilder
import factory.FragmentViewModelFactory
import viewmodel.ViewModelLazyFactory
import kotlinx.android.synthetic.main.fragment_issue_rating.*
import parameters.ParametersFactory
import ru.telralor.ed.R
import model.BaseBottomSheetDialogFragment
import ru.telralor.ed.domain.server_models.request.IssueGrade
import ru.telralor.ed.domain.server_models.response.IssuesResponse

class IssueRatingFragment : BaseBottomSheetDialogFragment(R.layout.fragment_issue_rating),ResultCallback {
    /**
     * These keys must match the ones written in newInstance, and the value is null when the
     * argument is missing.
     */
    private val issueIdArg by lazy {arguments?.getString("ARG_ISSUE_ID")}
    private val issueSourceArg by lazy {arguments?.getString("ARG_ISSUE_SOURCE")}
    /**
     * Holds the grade while an option is checked and is null otherwise, which is what the send
     * handler tests.
     */
    private var selectedGrade: IssueGrade? = null
    companion object Factory{
        fun newInstance(issueId: String?,issueSource:String?)= IssueRatingFragment().apply {
            arguments = BundleBuilder.bundleOf("ARG_ISSUE_ID" to issueId, "ARG_ISSUE_SOURCE" to issueSource)
        }
    }
    // View model scoped to this fragment, created with the issue id and source as parameters
    private val ratingViewModel: IssueRatingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelLazyFactory.getViewModel(this, null, null, { FragmentViewModelFactory.from(this, this) },
            IssueRatingViewModel::class, { ParametersFactory.parametersOf(issueIdArg, issueSourceArg) })
    }

    override fun getViewModel(): IssueRatingViewModel = ratingViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onResult(event: ButtonItem) {
        // The type check guards the cast below, and any other button or payload is ignored, so the
        // sheet stays open.
        if (event.data is IssuesResponse && event.button == Outcome.OK){
            EventBusProvider.getBus().post(IssueUpdateEvent(event.data as IssuesResponse))
            dismiss()
        }
    }

    override fun observeViewModel(){
        super.observeViewModel()
        // Every value posted to the response live data goes to handleRatingResponse and opens the
        // result dialog.
        observeInFragment(ratingViewModel.getResponseLiveData(), ::handleRatingResponse)
    }

    fun setupViews(){
        tvRating.invisible()
        btnSendRating.invisible()
        rgRating
            .setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.btnGoodRating -> {
                    selectedGrade = IssueGrade.good()
                    tvRating.show()
                    btnSendRating.show()
                    // The label shows the grade's value, while the request sends the grade's name.
                    tvRating.text = selectedGrade?.value
                    btnSendRating.isEnabled = true
                }
                R.id.btnNeutralRating -> {
                    selectedGrade = IssueGrade.neutral()
                    tvRating.show()
                    btnSendRating.show()
                    tvRating.text = selectedGrade?.value
                    btnSendRating.isEnabled = true
                }
                R.id.btnBedRating -> {
                    selectedGrade = IssueGrade.bad()
                    tvRating.show()
                    btnSendRating.show()
                    tvRating.text = selectedGrade?.value
                    btnSendRating.isEnabled = true
                }
                -1 -> {
                    tvRating.invisible()
                    selectedGrade = null
                    btnSendRating.invisible()
                    btnSendRating.isEnabled = false
                }
            }
        }

        btnSendRating.setOnClickListener {
            // The button is only visible and enabled after a grade is set, so the alert is a
            // fallback for a null grade.
            if (selectedGrade != null){
                ratingViewModel.rateIssue(selectedGrade!!)
            } else{
                showAlert(getString(R.string.choose_variant),getString(R.string.attention))
            }
        }

    }

    private fun handleRatingResponse(response: IssuesResponse?){
        // The tag check keeps a second result dialog from stacking on top when the live data
        // delivers again.
        if (isTagAbsent("TAG_RESULT_DIALOG")){
            ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.ok).title(getString(R.string.attention))
                .message(getString(R.string.tnx_for_rate)).cancelable(false)
                .cancelableOnTouchOutside(false).payload(response!!).build().apply {
                    // Making this fragment the target lets the dialog's result reach onResult,
                    // which posts the update and dismisses the sheet.
                    setTargetFragment(this@IssueRatingFragment,0)
                    show(this@IssueRatingFragment.activity!!.supportFragmentManager,"TAG_RESULT_DIALOG")
                }
        }
    }
}
