/*
 * Shows one poll's detail screen. The fragment reads a poll id and a prefecture flag from its
 * arguments and passes them to a PollViewModel created through Koin. It then renders what that
 * view model publishes: the item list, the poll, the address, the acceptance text and the download
 * state. Tapping participate leads into dialogs. When the poll's isDit is true, the acceptance
 * text opens a rules dialog, and an OK result from that dialog opens the share dialog; otherwise
 * the share dialog opens directly. Remote file taps go through a storage permission request before
 * the download starts.
 */
package app.poll

import androidx.core.os.bundleOf
import model.Analytics
import model.BaseFilePickerFragment
import model.ApiResult as ElectricityIndicationState
import model.ListItem
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.claims.model.Poll
import app.file.RemoteFile
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.ui.util.getDrawableCompat
import app.ui.util.handleFileDownloadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.updateItems
import kotlinx.android.synthetic.main.fragment_poll_detail.*
import legal.PollStatus
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.environment.enums.PollType
import poll2.MultiAddressDelegates
import poll2.createPollDetailDelegate
import poll2.headerDelegate
import poll2.pollResultDelegate
import poll2.questionDelegate
import poll3.PollAnswer
import poll3.DialogResultListener
import poll3.PollRulesFragment
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.environment.custom.CustomToolbar

class PollDetailFragment : BaseFilePickerFragment(R.layout.fragment_poll_detail), DialogResultListener {

    /**
     * Handles results from dialogs that target this fragment. Only a result with button OK and
     * text "POLL_RULES_TAG" does anything, and it opens the share dialog; all other results are
     * ignored.
     */
    override fun onDialogResult(event: PollAnswer) {
        if (event.button == Outcome.OK) {
            when (event.text) {
                "POLL_RULES_TAG" -> pollViewModel.openShareDialog()
            }
        }
    }

    private var isPollVisible: Boolean = false

    /**
     * Null when the fragment has no arguments; Bundle.getLong returns 0 if the key is missing.
     */
    private val pollId: Long? by lazy { arguments?.getLong(ARG_POLL_ID) }

    /**
     * False when there are no arguments or the key is absent.
     */
    private val prefecturePoll: Boolean by lazy {
        arguments?.getBoolean(ARG_PREFECTURE_POLL, false) ?: false
    }

    /**
     * An alias for pollViewModel, so both names refer to one instance.
     */
    private val fragmentViewModel: PollViewModel by lazy {
        pollViewModel
    }

    /**
     * Created on first access with pollId and prefecturePoll as Koin parameters and owned by this
     * fragment. LazyThreadSafetyMode.NONE means the first access must come from a single thread.
     */
    private val pollViewModel: PollViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel(
            null,
            null,
            { ViewModelOwner.from(this, this) },
            PollViewModel::class, { parametersOf(pollId, prefecturePoll) })
    }


    /**
     * File taps from the detail and result delegates both go to onRemoteFileClicked.
     * Compulsory-question taps go to the confirmation dialog.
     */
    private val adapter: f8.f_2<List<ListItem>> by lazy {
        f8.f_2(
            createPollDetailDelegate(
                onFileClick = ::onRemoteFileClicked),
            pollResultDelegate(
                onCompulsoryQuestionClick = ::onCompulsoryQuestionClick,
                onRemoteFileClicked = ::onRemoteFileClicked),
            questionDelegate(),
            headerDelegate(),
            MultiAddressDelegates.createDelegate())
    }


    override val showLoadingOnStart get() = isPollVisible


    /**
     * Returns the same instance as pollViewModel.
     */
    override fun getViewModel(): PollViewModel {
        val viewModel: PollViewModel = fragmentViewModel
        return viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupToolbar()
        setupRecycler()
    }

    private fun observeViewModel() {
        observeInFragment(pollViewModel.poll, ::handlePoll)
        observeInFragment(pollViewModel.items, ::handlePollItems)
        observeInFragment(pollViewModel.address, ::handleAddress)
        observeEventsInFragment(pollViewModel.acceptanceText, ::handlePollAcceptanceText)
        observeEventsInFragment(pollViewModel.state, this::handleFileDownloadProgress)
    }

    private fun setupToolbar() {
        toolbar_action_bar.setLeftBtnListener {
            onDismissCallback()
        }
        toolbar_action_bar.updateNavigationIcon(CustomToolbar.IconButton(R.drawable.ic_arrow_back_orange))
    }

    private fun setupRecycler() {
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
    }

    /**
     * The file is handed to the permission request and returns as data in onPermissionGranted,
     * which starts the download.
     */
    private fun onRemoteFileClicked(remoteFile: RemoteFile) {
        requestWriteStoragePermission(remoteFile)
    }

    /**
     * For a null poll, the button is hidden with the colorHr background, the title is set to null
     * and no analytics event is logged.
     */
    private fun handlePoll(poll: Poll?) {
        val voteAllow = poll?.canVote ?: false
        val withDit = poll?.isDit ?: false
        // Visible only for an ACTIVE poll that has questions; an active poll with an empty
        // question list hides the button.
        btnParticipate.isVisible = poll?.status == PollStatus.ACTIVE && !poll?.questions.isNullOrEmpty()
        // A visible button still gets the grey colorHr background when canVote is false.
        btnParticipate.background = when {
            voteAllow -> context?.getDrawableCompat(R.drawable.ripple_fill_blue_button)
            else -> context?.getDrawableCompat(R.color.colorHr)
        }
        // The listener captures voteAllow and withDit from this emission and is replaced on each
        // new poll. With canVote and isDit it requests acceptance, with canVote alone it opens
        // sharing, and otherwise it shows voteRejectReason if there is one.
        btnParticipate.setOnClickListener {
            when {
                voteAllow && withDit -> pollViewModel.observePollAcceptance()
                voteAllow && !withDit -> pollViewModel.openShareDialog()
                !voteAllow && poll != null ->
                    poll.voteRejectReason?.let { str ->
                        showAlertDefaults(str)
                    }
            }
        }
        toolbar_action_bar.setTitle(poll?.title)
        // Runs on every poll emission, so a repeated emission logs the event again.
        when (poll?.pollType) {
            PollType.OSS -> Analytics.logEvent("oss_id_shown", mapOf("oss_id" to poll?.id))
            PollType.POLL -> Analytics.logEvent("vote_id_shown", mapOf("vote_id" to poll?.id))
            else -> Unit
        }
    }

    private fun handleAddress(response: AddressResponse?) {
        if (response == null) {
            toolbar_action_bar.setAddressVisible(false)
        } else {
            toolbar_action_bar.setAddressVisible(true)
            toolbar_action_bar.setAddress(response.localAddressCaption, response.iconColor)
        }
    }


    /**
     * A null list is skipped, so the adapter keeps its previous rows.
     */
    private fun handlePollItems(items: List<ListItem>?) {
        items?.let {
            adapter.updateItems(it)
        }
    }

    /**
     * Any other parcelable type is ignored.
     */
    override fun onPermissionGranted(data: Parcelable?) {
        if (data is RemoteFile) {
            pollViewModel.downloadFile(requireContext(), data)
        }
    }

    /**
     * Null failures and those whose isError() is false are dropped.
     */
    override fun handleFailure(failure: ElectricityIndicationState?) {
        if (failure == null || !failure.isError()) return

        // 422 means the poll has been deleted
        if (failure is ElectricityIndicationState.HttpErrorState && failure.code == 422) {
            // The dialog cannot be cancelled, so the only way out is OK, which dismisses this
            // screen.
            AlertDialog.Builder(requireContext(), R.style.AlertDialog_Theme)
                .setCancelable(false)
                .setTitle(R.string.error)
                .setMessage(R.string.poll_deleted)
                .setPositiveButton(R.string.ok, ::onDeletedDialogOk)
                .show()
        } else {
            // Errors other than 422 go to the base fragment's handling.
            super.handleFailure(failure)
        }
    }

    private fun onDeletedDialogOk(dialog: DialogInterface, which: Int) {
        onDismissCallback()
    }

    private fun onCompulsoryQuestionClick(text: String?) {
        showConfirmationDialog(text)
    }

    private fun showConfirmationDialog(text: String?) {
        // Returns early for null or blank text, or when isDialogAbsent("ConfirmationDialog")
        // returns false.
        if (text.isNullOrBlank() || !isDialogAbsent("ConfirmationDialog")) {
            return
        }

        ConfirmationDialog.ConfirmationDialogBuilder()
            .positiveButton(R.string.close)
            .title(getString(R.string.attention))
            .message(text)
            .tag("INFORMATION_DIALOG_TAG")
            .showTitle(true)
            .singleButton(true)
            .cancelable(false)
            .build()
            .apply {
                // Makes this fragment the dialog's target so that its results reach
                // onDialogResult.
                setTargetFragment(this@PollDetailFragment, 0)
            }
            .show(getFragmentManagerSafe(), "ConfirmationDialog")
    }

    private fun handlePollAcceptanceText(text: String?) {
        // A null text is shown as an empty string.
        val dialogFragment = PollRulesFragment.create(text.orEmpty())
        dialogFragment.setTargetFragment(this, 0)
        // Shown under the same tag string that onDialogResult compares with event.text.
        dialogFragment.show(getFragmentManagerSafe(), "POLL_RULES_TAG")
    }

    companion object {
        const val ARG_POLL_ID = "ARG_POLL_ID"
        const val ARG_PREFECTURE_POLL = "ARG_PREFECTURE_POLL"

        /**
         * isPpkpPoll is stored under ARG_PREFECTURE_POLL and read back into prefecturePoll.
         */
        fun create(id: Long, isPpkpPoll: Boolean): PollDetailFragment = PollDetailFragment().apply {
            arguments = bundleOf(
                ARG_POLL_ID to id,
                ARG_PREFECTURE_POLL to isPpkpPoll
            )
        }
    }

}
