/*
 * Shows a preview of a poll draft held by PollCreationViewModel and carries its LiveData into a
 * recycler list, the toolbar, the publish button and two confirmation dialogs. onViewCreated
 * attaches the adapter before the observers, so list updates always find it in place. Each draft
 * emission sets the toolbar and button for the draft's poll type and replaces the publish action.
 * OSS publishes add a default item and POLL publishes create the poll. The dialog shown after
 * creation reports back through onResult, which matches its tag and adds an attachment item when
 * OK is pressed.
 */
package poll.preview

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.ButtonItem
import app.profile.ConfirmationDialog
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.handleFileUploadProgress
import app.ui.util.observeEventsInFragment
import app.ui.util.observeInFragment
import app.ui.util.observeNotNullInFragment
import app.ui.util.setTextSizeCompat
import app.ui.util.updateItems
import adapter.ItemAdapter
import owner.FragmentViewModelFactory
import preview.OssHeaderPreviewDelegate
import preview.PollHeaderPreviewDelegate
import preview.createOssQuestionDelegate
import preview.createPollQuestionDelegate
import ru.telralor.ed.R
import model.BaseFragment
import model.ListItem
import model.Analytics.logEvent
import app.upload2.NewPollDto
import app.upload2.NewPollStep
import ru.telralor.ed.environment.custom.CustomToolbar
import ru.telralor.ed.environment.enums.PollType
import viewmodel.resolveViewModel
import views.ViewIds

class PollPreviewFragment : BaseFragment(R.layout.fragment_poll_preview), ResultCallback {
    private var isAllowed = false

    companion object {
        fun newInstance(): PollPreviewFragment {
            return PollPreviewFragment()
        }
    }

    /**
     * NONE mode resolves once without synchronization, so the first access must come from a single
     * thread.
     */
    private val pollViewModel: PollCreationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        resolveViewModel(
            this,
            null,
            null,
            { FragmentViewModelFactory.from(this, this) },
            PollCreationViewModel::class,
            null
        )
    }
    override fun getViewModel(): model.BaseViewModel = viewModel

    /**
     * Uses the same instance as pollViewModel, and getViewModel hands it to the base class.
     */
    private val viewModel: PollCreationViewModel by lazy { pollViewModel }

    /**
     * isAllowed starts as false.
     */
    override val showLoadingOnStart: Boolean
        get() = isAllowed

    /**
     * Null uins are dropped here, and blank ones are rejected later in showInfoDialog.
     */
    private val onUinClicked: (String?) -> Unit = { uin ->
        uin?.let { showInfoDialog(uin) }
    }
    /**
     * Only the OSS question delegate gets a click listener, so only OSS questions can open the
     * info dialog.
     */
    private val pollsAdapter by lazy {
        ItemAdapter(
            PollHeaderPreviewDelegate.createDelegate(),
            OssHeaderPreviewDelegate.createDelegate(),
            createPollQuestionDelegate(),
            createOssQuestionDelegate(informationClickListener = onUinClicked),
        )
    }

    private fun observeViewModel() {
        observeInFragment(pollViewModel.pollItemsLiveData, ::handlePoll)
        observeEventsInFragment(pollViewModel.pollCreatedLiveData, ::handleAlertEvent)
        observeInFragment(pollViewModel.pollDraftLiveData, ::handleNewPollDto)
        observeNotNullInFragment(pollViewModel.progress, this::handleFileUploadProgress)
    }

    private fun handleAlertEvent(unit: Unit) {
        // Both dialogs use the fragment tag "ConfirmationDialog", so one showing blocks the other.
        if (isDialogAbsent("ConfirmationDialog")) {
            val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .setCloseButton(R.string.close)
                .setTitle(getString(R.string.dialog_title_post))
                .setMessage(getString(R.string.dialog_create_poll))
                .setTag("ALERT_DIALOG_TAG")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()
            // The target fragment lets the dialog's button result reach onResult on this fragment.
            dialog.setTargetFragment(
                this@PollPreviewFragment,
                0
            )
            dialog.show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

    private fun handleNewPollDto(poll: NewPollDto?) {
        // For a null draft or any other poll type, the block stays empty and the publish button
        // does nothing.
        var block: () -> Unit = {}

        when (poll?.pollType) {
            PollType.OSS -> {
                // The `!!` throws if the view is gone, for example when a draft arrives before the
                // view exists or after it is destroyed.
                view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.apply {
                    TextViewCompat.setTextAppearance(
                        findViewById<TextView>(ViewIds.toolbarTitle),
                        R.style.TextView_Bold_DarkGrey_14
                    )
                    setTitle(R.string.preliminary_preview)
                    // The step line is shown only when flowPairFor gives a pair: the first value is
                    // the current step and the second is the total.
                    poll?.flowPairFor(NewPollStep.PREVIEW)?.let {
                        setStepText(getString(R.string.new_step, it.first, it.second))
                    }
                }
                view?.findViewById<AppCompatButton>(ViewIds.btnPublish)!!
                    .setText(getString(R.string.go_to_message_owners_oss))
                view?.findViewById<AppCompatButton>(ViewIds.btnPublish)!!
                    .setTextSizeCompat(R.style.TextView_Bold_White_15)
                // The block is only stored here. It runs when the button is clicked, through the
                // listener set at the end.
                block = {
                    pollViewModel.addDefaultItem()
                }
            }
            PollType.POLL -> {
                // Unlike OSS, the POLL step text is fixed at 3 of 3 and does not come from the
                // draft.
                view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setTitle(R.string.new_poll)
                view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setStepText(
                    getString(R.string.new_step, 3, 3)
                )
                view?.findViewById<AppCompatButton>(ViewIds.btnPublish)!!
                    .setText(getString(R.string.submit_review))
                view?.findViewById<AppCompatButton>(ViewIds.btnPublish)!!
                    .setTextSizeCompat(R.style.TextView_Bold_White_17)
                block = {
                    pollViewModel.createPoll()
                    logEvent("vote_send")
                }
            }
            else -> {}
        }

        // Each emission replaces the previous listener, so only the latest draft's action runs.
        view?.findViewById<AppCompatButton>(ViewIds.btnPublish)!!.setOnClickListener { block() }
    }

    private fun handlePoll(items: List<ListItem>?) {
        // A null list is ignored, so the adapter keeps its current items.
        items?.let { pollsAdapter.updateItems(it) }
    }

    private fun setupRecycler() {
        view?.findViewById<RecyclerView>(ViewIds.pollRecycler)!!.layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(ViewIds.pollRecycler)!!.adapter = pollsAdapter
    }

    private fun showInfoDialog(message: String?) {
        // Null or blank messages show nothing. Back-press cancel is off, but a touch outside
        // closes the dialog.
        if (!message.isNullOrBlank() && isDialogAbsent("ConfirmationDialog")) {
            val dialog = ConfirmationDialog.ConfirmationDialogBuilder()
                .setCloseButton(R.string.close)
                .setTitle(getString(R.string.attention))
                .setMessage(message)
                .setTag("INFORMATION_DIALOG_TAG")
                .setCloseIconVisible(true)
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .build()
            dialog.setTargetFragment(this@PollPreviewFragment, 0)
            dialog.show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

    private fun setupToolbar() {
        // The back arrow hands closing to onDismissCallback.
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setLeftBtnListener { onDismissCallback() }
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!
            .setLeftButton(CustomToolbar.ButtonConfig(R.drawable.ic_arrow_back_orange))
        view?.findViewById<CustomToolbar>(ViewIds.toolbar)!!.setLeftButtonVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler comes first because observation can deliver items at once.
        setupRecycler()
        observeViewModel()
        setupToolbar()
    }

    override fun onResult(event: ButtonItem) {
        // The tag check keeps the info dialog's close button from triggering this.
        if (event.label == "ALERT_DIALOG_TAG" && event.button == Outcome.OK) {
            pollViewModel.addAttachmentItem()
        }
    }
}
