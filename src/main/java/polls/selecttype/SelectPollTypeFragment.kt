/*
 * Lets the user pick between an ordinary poll and an OSS. The list is filled from the view model's
 * type list. A tap asks the view model to run a creation check, and the check event that comes
 * back opens a personal-data confirmation dialog. For a poll, agreement comes back through
 * onResult and triggers selectPoll. For an OSS, the dialog's positive-button handler calls
 * applyCreationCheck directly. An HTTP 451 failure is shown as a dialog with the response's first
 * error message; every other failure goes to the base class.
 */
package polls.selecttype

import model.Analytics
import model.BaseFragment
import model.ApiResult as ElectricityIndicationState
import model.ListItem
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.issues2.CreationCheckItem
import app.poll.type.PollTypeItem
import app.poll.type.pollTypeAdapterDelegate
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.AdapterUtils
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import kotlinx.android.synthetic.main.fragment_select_poll_type.*
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.common.IssueErrorResponse
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.PollType

class SelectPollTypeFragment : BaseFragment(R.layout.fragment_select_poll_type), ResultCallback {

    private var isBlocked = false
    override val showLoadingOnStart: Boolean
        get() = isBlocked

    override fun getViewModel(): SelectPollTypeViewModel {
        return parentViewModel
    }

    /**
     * Resolved through Koin with this fragment as the owner, and created on first access. Because
     * the lazy mode is NONE it uses no locking, so the first access must happen on one thread.
     */
    private val typeViewModel: SelectPollTypeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(null, null, { ViewModelOwner.from(this, this) }, SelectPollTypeViewModel::class, null)
    }

    /**
     * The adapter has a single delegate whose click callback is pollTypeClicked. It is built once
     * and shared by setupRecyclerView and handlePollTypes.
     */
    private val pollTypesAdapter by lazy {
        f8.f_2<List<ListItem>>(pollTypeAdapterDelegate(::pollTypeClicked))
    }

    /**
     * This is the same instance as typeViewModel, so getViewModel hands the base class the
     * fragment-owned view model.
     */
    private val parentViewModel: SelectPollTypeViewModel by lazy { typeViewModel }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        // The adapter is attached before observation starts, so the first list delivered goes into
        // an adapter already bound to rvList.
        setupRecyclerView()
        observeViewModel4()

    }

    /**
     * Only HTTP code 451 gets the custom dialog. Any other code, and any non-HTTP or null result,
     * falls through to the base handling.
     */
    override fun handleFailure(result: ElectricityIndicationState?) {

        when (result) {
            is ElectricityIndicationState.HttpErrorState -> {
                when (result.code) {
                    451 -> {
                        showErrorDialog(result.response)
                    }
                    else -> super.handleFailure(result)
                }
            }
            else -> super.handleFailure(result)
        }
    }

    override fun onResult(event: ButtonItem) {

        // Both creation-check dialogs use this tag and carry the check as data, so the check's
        // type tells them apart. Only an OK on a POLL check acts here, because the OSS dialog's
        // positive button already calls applyCreationCheck itself.
        if (event.label == "PERSONAL_DATA_DIALOG_TAG" && event.button == Outcome.OK) {

            // A safe cast: if the data is missing or of another type, pollItem is null and the
            // type test below fails.
            val pollItem: CreationCheckItem? = event.data as? CreationCheckItem

            if (pollItem?.pollTypeItem?.type == PollType.POLL.value) {
                typeViewModel.selectPoll()
            }
        }
    }

    private fun handleCreatePermission(check: CreationCheckItem) {

        val type = check.pollTypeItem.type

        // Types other than POLL and OSS show no dialog at all.
        if (type == PollType.POLL.value) {

            showPersonalDataDialog(check)
        } else if (type == PollType.OSS.value) {

            // The positive button runs applyCreationCheck directly. The tag and data may still
            // reach onResult, but there the OSS type keeps selectPoll from running.
            val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.agree) {
                    typeViewModel.applyCreationCheck()
                }
                .negativeButton(R.string.cancel)
                .title(getString(R.string.attention))
                .message(getString(R.string.poll_personal_data))
                .data(check)
                .tag("PERSONAL_DATA_DIALOG_TAG")
                .cancelable(true)
                .cancelOnTouchOutside(true)
                .build()
            // Sets this fragment as the dialog's target fragment, with request code 0.
            dialog.setTargetFragment(this, 0)
            dialog.show(getFragmentManagerSafe(), "ConfirmationDialog")
        }
    }

    /**
     * A null list is ignored, so the items already shown stay in place.
     */
    private fun handlePollTypes(types: List<PollTypeItem>?) {
        if (types != null) {
            AdapterUtils.setItems(pollTypesAdapter, types)
        }
    }

    /**
     * The creation check runs asynchronously, and its outcome arrives later through
     * getCreationCheckState. The analytics label is the poll label only for POLL, and the OSS
     * label for every other type.
     */
    private fun pollTypeClicked(item: PollTypeItem) {

        typeViewModel.selectPollType(item)

        Analytics.logEvent(
            "vote_oss_choise_type",
            mapOf("vote_type" to if (item.type == PollType.POLL.value) "Опрос" else "ОСС")
        )
    }

    private fun observeViewModel4() {
        // Poll types are observed as plain state. The creation check is wrapped in Event and
        // observed through the event helper instead.
        observeInFragment(typeViewModel.getPollTypes(), ::handlePollTypes)
        observeEventsInFragment(typeViewModel.getCreationCheckState(), ::handleCreatePermission)
    }

    private fun setupToolbar() {
        // The back arrow hands off to the base class's onDismissCallback.
        customToolbar.setLeftBtnListener { onDismissCallback() }
        customToolbar.setLeftButton(
            CustomToolbar.LeftButton(
                R.drawable.ic_arrow_back_orange
            )
        )
        customToolbar.setTitle(R.string.new_poll_and_oss)
    }

    private fun setupRecyclerView() {
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = pollTypesAdapter
    }

    /**
     * Only the response's first error message is shown. The dialog has no title, tag or target
     * fragment.
     */
    private fun showErrorDialog(response: IssueErrorResponse) {

        val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
            .positiveButton(R.string.ok)
            .message(response.getFirstErrorMessage())
            .cancelable(true)
            .cancelOnTouchOutside(false)
            .build()

        dialog.show(getFragmentManagerSafe(), "ConfirmationDialog")
    }

    private fun showPersonalDataDialog(check: CreationCheckItem) {

        // If a dialog with the tag "ConfirmationDialog" already exists, no second one is stacked
        // on top of it.
        if (isDialogAbsent("ConfirmationDialog")) {

            val dialog: ConfirmationDialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .positiveButton(R.string.agree)
                .negativeButton(R.string.cancel)
                .title(getString(R.string.attention))
                .message(getString(R.string.poll_personal_data))
                .data(check)
                .tag("PERSONAL_DATA_DIALOG_TAG")
                .cancelable(true)
                .cancelOnTouchOutside(true)
                .build()
            dialog.setTargetFragment(this, 0)
            dialog.show(getFragmentManagerSafe(), "ConfirmationDialog")
        }
    }

    companion object {
        /**
         * Returns a new instance of this fragment
         */
        fun newInstance() = SelectPollTypeFragment()
    }
}
