/*
 * Shows one chat room: a paged message list, a send field and a toolbar, all driven by
 * ChatGroupViewModel. The message adapters are built in onCreate, and onViewCreated wires the
 * list, toolbar and send button, then starts observing. Message history flows as PagingData into
 * MessagesAdapter. Screen data gives that adapter its room and user and sets the toolbar, and
 * connection state goes to the toolbar. Long-clicking a message opens a bottom sheet to copy,
 * report or delete it. The room is registered with DownloadViewModel while the room is known and
 * the fragment is resumed, and is cleared in onPause.
 */
package chat.group

import model.BaseFragment
import model.BaseViewModel
import model.ItemIdentity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import app.chat.ComplaintReason
import app.chat.Message
import app.chat.RoomItem
import app.chat.SocketState
import app.download.DownloadViewModel
import app.issues.complaint.ComplaintReasonDialog
import app.parcel.SpacingItemDecoration
import app.profile.ConfirmationDialog
import app.ui.util.dimensionPx
import app.ui.util.hasFragment
import app.ui.util.integerRes
import app.ui.util.observe
import app.ui.util.observeNotNullInFragment
import app.ui.util.openUrl
import app.ui.util.setImageRes
import app.ui.util.show
import app.ui.util.tintWithColorRes
import app.ui.util.vibrate
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.transition.MaterialSharedAxis
import complaints.ComplaintsListFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.AppLogger
import messages.list.LoadingAdapter
import messages.list.MessagesAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.CustomToolbar

/**
 * The adapters are created in onCreate and outlive the view. onViewCreated attaches them to a
 * fresh RecyclerView each time, and onDestroyView detaches them again.
 */
internal class RoomFragment : BaseFragment(R.layout.fragment_room) {
    /**
     * Null when the fragment was built with createByRoomId, which never puts EXTRA_ROOM into the
     * arguments.
     */
    private val roomItem: RoomItem? by lazy {
        arguments?.getParcelable<RoomItem>(EXTRA_ROOM)
    }
    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when arguments is null. A
     * fragment from createByRoomId therefore yields 0, not null, which is why showMessageOptions
     * checks containsKey instead.
     */
    private val userId: Int? by lazy {
        arguments?.getInt(EXTRA_USER_ID)
    }
    /**
     * newInstanceWithItem does not store EXTRA_ROOM_ID, so this resolves to 0 there; the !! throws
     * only when arguments is null.
     */
    private val roomId: Int by lazy {
        arguments?.getInt(EXTRA_ROOM_ID)!!
    }
    /**
     * Missing key or missing arguments both mean no transition, so messages are then observed
     * straight from observeViewModel.
     */
    private val isWithTransitionAnimation: Boolean by lazy {
        arguments?.getBoolean(EXTRA_WITH_TRANSITION_ANIMATION) ?: false
    }

    private val socketViewModel: DownloadViewModel by inject()
    /**
     * The lazy arguments are read on first use of the view model and passed in the order userId,
     * roomItem, roomId.
     */
    private val roomViewModel: ChatGroupViewModel by viewModel {
        parametersOf(userId, roomItem, roomId)
    }

    override fun getViewModel(): BaseViewModel = viewModel

    private val viewModel: ChatGroupViewModel
        get() = roomViewModel

    private lateinit var pagingAdapter: MessagesAdapter
    private lateinit var loadPagerAdapter: LoadingAdapter
    private lateinit var concatAdapter: ConcatAdapter

    /**
     * Last room received from screen data, kept so onResume can re-register it with
     * socketViewModel after onPause cleared it.
     */
    private var activeRoom: RoomItem? = null

    /**
     * Only assigned at its declaration here, so showLoadingOnStart reports false to BaseFragment.
     */
    private var loadingOnStart: Boolean = false
    override val showLoadingOnStart: Boolean
        get() = loadingOnStart

    /**
     * Assumes the LinearLayoutManager set in setupMessagesList. Only positions 0 and 1 pass, plus
     * -1 when nothing is visible. For example, with first visible 1 after an insert it jumps to 0,
     * while with first visible 12 it leaves the user's scroll position alone.
     */
    private fun RecyclerView.scrollToTopIfNeeded() {
        val manager = layoutManager as LinearLayoutManager
        val firstPosition = manager.findFirstVisibleItemPosition()
        AppLogger.d("First position: $firstPosition")
        if (firstPosition < 2) {
            scrollToPosition(0)
        }
    }

    /**
     * Uses the same tag as the complaint-sent and failure dialogs, so only one of these
     * confirmation dialogs can be open at a time.
     */
    private fun showDeleteDialog(message: Message) {
        if (hasFragment(childFragmentManager, "ConfirmationDialog")) {
            return
        }
        ConfirmationDialog.ConfirmationDialogBuilder()
            .setTitle(getString(R.string.delete_message))
            .setMessage(getString(R.string.are_you_sure_you_want_delete_message))
            .withSecondButton(R.string.delete) { roomViewModel.deleteMessage(message) }
            .withCancelButton(R.string.cancel)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .show(childFragmentManager, "ConfirmationDialog")
    }

    /**
     * Puts the message content on the system clipboard as a plain-text clip, replacing whatever
     * was there.
     */
    private fun copyMessageText(message: Message) {
        val clip = ClipData.newPlainText("", message.content)
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(clip)
    }

    /**
     * The three callbacks route avatar taps, send-failure taps and long clicks back into this
     * fragment.
     */
    private fun createMessagesAdapter(): MessagesAdapter {
        val adapter = MessagesAdapter(
            ::onAvatarClicked,
            ::showFailureDialog,
            ::onMessageLongClicked
        )
        // PREVENT_WHEN_EMPTY delays restoring the list's scroll state until paging has delivered
        // items, so the saved position is not lost on an empty list.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // The first insertion after opening the chat only resets the flag
                if (roomViewModel.isChatOpened) {
                    roomViewModel.isChatOpened = false
                    return
                }
                // Only insertions at the head of the list trigger the scroll check; an insert at
                // position 5 never scrolls. The safe call skips it when the view is already gone.
                if (positionStart == 0) {
                    view?.findViewById<RecyclerView>(R.id.rvMessages)?.scrollToTopIfNeeded()
                }
            }
        })
        return adapter
    }

    private fun handleConnectionStatus(socketState: SocketState) {
        // Assumes the view exists; this is reached only through the fragment observer set up in
        // observeViewModel.
        view!!.findViewById<CustomToolbar>(R.id.toolbar).setSocketStatus(socketState)
    }

    private fun handleHistoryMessages(pagingData: PagingData<ItemIdentity>) {
        // Runs on the fragment's lifecycleScope, because submitData suspends while the given
        // PagingData is being presented.
        lifecycleScope.launch {
            pagingAdapter.submitData(pagingData)
        }
    }

    /**
     * Private rooms take precedence over the group check; a room that is neither leaves the
     * toolbar as set by setupBackToolbar.
     */
    private fun handleRoomItem(roomItem: RoomItem) {
        activeRoom = roomItem
        socketViewModel.setActiveRoom(roomItem.id)
        if (roomItem.isPrivate) {
            setupPersonalToolbar(roomItem)
        } else if (roomItem.isGroup) {
            setupGroupToolbar(roomItem)
        }
    }

    private fun handleScreenData(screenData: ChatGroupViewModel.ScreenData?) {
        // Null screen data is ignored. The adapter gets its room and user first, then the toolbar
        // and active room are updated.
        screenData?.run {
            updatePagingAdapters(screenData)
            handleRoomItem(screenData.room)
        }
    }

    private fun observeMessages() {
        AppLogger.d("observe messages")
        observeNotNullInFragment(roomViewModel.messages, ::handleHistoryMessages)
    }

    private fun observeViewModel() {
        // With a transition, observeMessages is instead called from the enter transition listener
        // set up in onInitViews.
        if (!isWithTransitionAnimation) {
            observeMessages()
        }
        observe(roomViewModel.screenData, ::handleScreenData)
        observeNotNullInFragment(roomViewModel.connectionState, ::handleConnectionStatus)
    }

    private fun showComplaintDialog(message: Message, reason: ComplaintReason) {
        ComplaintReasonDialog.newInstance(message, reason).show(childFragmentManager, null)
    }

    private fun onAvatarClicked(interlocutor: RoomItem.Interlocutor) {
        roomViewModel.openChat(interlocutor)
    }

    /**
     * Skipped when a dialog tagged ConfirmationDialog is already showing, for example after two
     * sent results arrive together.
     */
    private fun showComplaintSentDialog() {
        if (!hasFragment(childFragmentManager, "ConfirmationDialog")) {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .setTitle(getString(R.string.dialog_title_post))
                .setMessage(getString(R.string.complaint_sent_and_will_be_moderated))
                .withCloseButton(R.string.close)
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .show(childFragmentManager, "ConfirmationDialog")
        }
    }

    private fun onMessageLongClicked(message: Message) {
        // Banned or deleted messages get no options menu at all.
        if (message.isBannedOrDeleted) return
        showMessageOptions(message)
    }

    /**
     * currentUserId stored here is also the fallback for deciding ownership in showMessageOptions.
     */
    private fun updatePagingAdapters(screenData: ChatGroupViewModel.ScreenData) {
        pagingAdapter.room = screenData.room
        pagingAdapter.currentUserId = screenData.chatUserId
    }

    /**
     * Must run before setupMessagesList, which attaches concatAdapter. The footer's retry action
     * calls refresh on the paging adapter.
     */
    private fun initPagingAdapter() {
        pagingAdapter = createMessagesAdapter()
        loadPagerAdapter = LoadingAdapter(pagingAdapter::refresh)
        concatAdapter = pagingAdapter.withLoadStateFooter(loadPagerAdapter)
    }

    private fun setupSendButton() {
        view!!.findViewById<ImageButton>(R.id.btnSend).setOnClickListener(::sendMessageFromInput)
    }

    /**
     * The view parameter is the clicked button; the input is looked up through the fragment's own
     * view. Blank text such as three spaces is ignored and left in the field. Otherwise the text
     * is sent, the field cleared and focus kept in it.
     */
    private fun sendMessageFromInput(view: View) {
        val message = this.view!!.findViewById<EditText>(R.id.etMessage).text?.toString()
        if (message.isNullOrBlank()) return
        roomViewModel.sendMessage(message)
        this.view!!.findViewById<EditText>(R.id.etMessage).setText("")
        this.view!!.findViewById<EditText>(R.id.etMessage).requestFocus()
    }

    /**
     * Registered in onCreate with this fragment as lifecycle owner, so results from child dialogs
     * are delivered while it is started. The first result must carry both a reason and a message,
     * or the !! throws. It opens the reason dialog. Both sent results end in the same
     * confirmation.
     */
    private fun registerFragmentResults() {
        childFragmentManager.setFragmentResultListener(
            "ru.telralor.ed.app.ui.chat.room.complaints_list.RESULT_ANOTHER_SELECTED",
            this
        ) { _, bundle ->
            val reason = bundle.getParcelable<ComplaintReason>("ru.telralor.ed.app.ui.chat.room.complaints_list.ARG_SELECTED_REASON")!!
            val message = bundle.getParcelable<Message>("ru.telralor.ed.app.ui.chat.room.complaints_list.ARG_SELECTED_MESSAGE")!!
            showComplaintDialog(message, reason)
        }
        childFragmentManager.setFragmentResultListener(
            "ru.telralor.ed.app.ui.chat.room.complaints_list.RESULT_COMPLAINT_SENT",
            this
        ) { _, _ -> showComplaintSentDialog() }
        childFragmentManager.setFragmentResultListener(
            "ru.telralor.ed.app.ui.chat.room.another_complaint_reason.RESULT_COMPLAINT_SENT",
            this
        ) { _, _ -> showComplaintSentDialog() }
    }

    private fun setupProgressLoading() {
        // Tints only the indeterminate drawable of the loading spinner.
        val drawable = view!!.findViewById<ProgressBar>(R.id.progressLoading).indeterminateDrawable
        drawable.tintWithColorRes(requireContext(), R.color.colorDarkPeach)
    }

    private fun setupMessagesList() {
        val messagesList = view!!.findViewById<RecyclerView>(R.id.rvMessages)
        val manager = LinearLayoutManager(requireContext())
        // Content is laid out from the bottom, so a short history sits next to the input field.
        manager.stackFromEnd = true
        messagesList.layoutManager = manager
        messagesList.adapter = concatAdapter
        (messagesList.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        messagesList.addItemDecoration(
            SpacingItemDecoration(
                0,
                0,
                0,
                dimensionPx(
                    requireContext(),
                    R.dimen.default_margin_8
                ),
                true
            )
        )
        // Collected on the view lifecycle so it stops with the view. collectLatest drops stale
        // states when new ones arrive quickly.
        viewLifecycleOwner.lifecycleScope.launch {
            pagingAdapter.loadStateFlow.collectLatest {
                AppLogger.d(it.toString())
                val refresh = it.mediator?.refresh
                // The spinner shows only during a mediator refresh while no items are loaded; with
                // a null mediator state it stays hidden.
                view?.findViewById<View>(R.id.progressLoading)!!.isVisible =
                    refresh is LoadState.Loading && pagingAdapter.itemCount < 1
                // The empty label needs every refresh state idle, a non-null mediator refresh, the
                // end of pagination reached and zero items. For example, with the mediator
                // finished but the source still loading, it stays hidden.
                view?.findViewById<View>(R.id.tvChatIsEmpty)!!.isVisible =
                    it.refresh !is LoadState.Loading &&
                            it.source.refresh !is LoadState.Loading &&
                            refresh != null && refresh !is LoadState.Loading &&
                            it.refresh.endOfPaginationReached && pagingAdapter.itemCount < 1
            }
        }
    }

    private fun setupBackToolbar() {
        val toolbar = view!!.findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.setLeftBtnListener {
            // Back navigation is delegated to BaseFragment's dismiss callback.
            onDismissCallback()
        }
        toolbar.setLeftButton(CustomToolbar.Button(R.drawable.ic_arrow_back_orange))
    }

    /**
     * Group rooms get a fixed title and group icon, with the address as a coloured subtitle. The
     * right button opens the moderation rules document in an external viewer.
     */
    private fun setupGroupToolbar(roomItem: RoomItem) {
        val toolbar = view!!.findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.setTitle(getString(R.string.home_chat))
        val avatarIcon = toolbar.findViewById<ImageView>(R.id.ivAvatar)!!
        avatarIcon.show()
        avatarIcon.setImageRes(R.drawable.ic_group_chat_40)
        toolbar.setSubtitle(roomItem.addressName, R.color.colorMariGold)
        toolbar.setSubtitleVisible(true)
        toolbar.setRightBtnListener { requireContext().openUrl("https://portal.example/files/chats/moderation_rules.pdf") }
        toolbar.setRightButton(CustomToolbar.Button(R.drawable.ic_information_icon))
    }

    private fun setupPersonalToolbar(roomItem: RoomItem) {
        val toolbar = view!!.findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.setTitle(roomItem.displayName)
        toolbar.setAvatar(roomItem.avatarLink, roomItem.displayName, true)
        // Tapping the avatar in a private room asks the view model to open the initial chat.
        toolbar.findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(::onRoomInfoClicked)
        toolbar.setSubtitle(roomItem.addressName, R.color.colorMariGold)
        toolbar.setSubtitleVisible(true)
    }

    private fun onRoomInfoClicked(view: View) {
        roomViewModel.openInitialChat()
    }

    private fun showMessageOptions(message: Message) {
        // A message counts as own when the current user matches the sender. Without a passed user
        // id, the user from the screen data is used.
        val currentUserId = if (arguments?.containsKey(EXTRA_USER_ID) == true) userId else pagingAdapter.currentUserId
        // With no user id, no message counts as own, so the delete button stays hidden. For sender
        // 7 and current user 7, delete shows and report hides. For another sender in a group room
        // only report and copy show; in a private room only copy shows.
        val isOwnMessage = currentUserId != null && message.senderId == currentUserId
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(R.layout.dialog_message_options)
        val removeMessageButton = bottomSheetDialog.findViewById<FrameLayout>(R.id.btnDelete)!!
        removeMessageButton.visibility = if (isOwnMessage) View.VISIBLE else View.GONE
        val reportButton = bottomSheetDialog.findViewById<FrameLayout>(R.id.btnComplaint)!!
        // Group membership comes from the view model's currentRoom, not from activeRoom.
        reportButton.visibility = if (!isOwnMessage && roomViewModel.currentRoom.isGroup) View.VISIBLE else View.GONE
        bottomSheetDialog.findViewById<FrameLayout>(R.id.btnCopy)!!
            .setOnClickListener {
                onCopyClicked(bottomSheetDialog, message, it)
            }
        bottomSheetDialog.findViewById<FrameLayout>(R.id.btnComplaint)!!
            .setOnClickListener {
                onReportClicked(bottomSheetDialog, message, it)
            }
        bottomSheetDialog.findViewById<FrameLayout>(R.id.btnDelete)!!
            .setOnClickListener {
                onDeleteClicked(bottomSheetDialog, message, it)
            }
        // A short vibration whose duration comes from an integer resource, converted to
        // milliseconds as a Long.
        requireContext().vibrate(
            integerRes(
                requireContext(),
                R.integer.soft_one_shot_vibration_duration
            ).toLong()
        )
        bottomSheetDialog.show()
    }

    private fun onCopyClicked(bottomSheetDialog: BottomSheetDialog, message: Message, view: View) {
        // Each option dismisses the sheet before acting, so the follow-up dialog or snackbar is
        // not shown over it.
        bottomSheetDialog.dismiss()
        copyMessageText(message)
        // The snackbar is anchored to the message input so it appears above the input row.
        showSnackbarAnchoredDefaults(
            R.string.text_copied,
            this@RoomFragment.view?.findViewById<View>(R.id.etMessage)!!
        )
    }

    private fun onReportClicked(bottomSheetDialog: BottomSheetDialog, message: Message, view: View) {
        bottomSheetDialog.dismiss()
        showReportDialog(message)
    }

    private fun onDeleteClicked(bottomSheetDialog: BottomSheetDialog, message: Message, view: View) {
        bottomSheetDialog.dismiss()
        showDeleteDialog(message)
    }

    private fun showReportDialog(message: Message) {
        // The list fragment's results come back through the listeners registered in
        // registerFragmentResults.
        ComplaintsListFragment.newInstance(message).show(childFragmentManager, null)
    }

    private fun showFailureDialog(message: Message) {
        // Offers to delete the failed message or retry sending it. It is shown on BaseFragment's
        // fragmentManagerSafe, guarded by isDialogAbsent.
        if (isDialogAbsent("ConfirmationDialog")) {
            ConfirmationDialog.ConfirmationDialogBuilder()
                .setTitle(getString(R.string.error))
                .setMessage(message.sendingErrorMessage)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .withFirstButton(R.string.delete) {
                    roomViewModel.deleteMessage(message)
                }
                .withSecondButton(R.string.retry_send) {
                    roomViewModel.retryMessage(message)
                }
                .show(fragmentManagerSafe, "ConfirmationDialog")
        }
    }

    override fun updatePresenterLoading() {

    }

    override fun onInitViews() {
        // Without the flag no transitions are set here, and observeViewModel observes messages
        // immediately.
        if (isWithTransitionAnimation) {
            // Messages are observed only once the transition has finished
            enterTransition = MaterialSharedAxis(
                MaterialSharedAxis.Z,
                true
            ).setDuration(integerRes(requireContext(),
                R.integer.fragment_transition
            ).toLong()).addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    observeMessages()
                }

                override fun onTransitionStart(transition: Transition) {

                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {
                    // Hides the bottom navigation when the enter transition pauses; onResume shows
                    // it only for fragments without a transition.
                    presenter?.hideBottomNavigation(true)
                }

                override fun onTransitionResume(transition: Transition) {

                }
            })
            // The exit and reenter transitions use the same Z axis and duration, moving backward,
            // with no listener logic.
            exitTransition = MaterialSharedAxis(
                MaterialSharedAxis.Z,
                false
            ).setDuration(integerRes(requireContext(),
                R.integer.fragment_transition
            ).toLong()).addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {

                }

                override fun onTransitionStart(transition: Transition) {

                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionResume(transition: Transition) {

                }
            })
            reenterTransition = MaterialSharedAxis(
                MaterialSharedAxis.Z,
                false
            ).setDuration(
                integerRes(
                    requireContext(),
                    R.integer.fragment_transition
                ).toLong()
            )
        }
    }

    /**
     * Adapters must exist before onViewCreated uses them, and result listeners are set up once per
     * fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPagingAdapter()
        registerFragmentResults()
    }

    override fun onResume() {
        super.onResume()
        setSoftInputAlwaysVisible()
        // Restores the active room cleared by onPause; before the first screen data arrives there
        // is nothing to restore.
        activeRoom?.let { socketViewModel.setActiveRoom(it.id) }
        if (!isWithTransitionAnimation) {
            presenter?.showBottomNavigation(false)
        }
    }

    override fun onPause() {
        super.onPause()
        setSoftInputAdjustPan()
        // While paused, no room is reported as active to socketViewModel.
        socketViewModel.setActiveRoom(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapters that outlive the view, so the destroyed RecyclerView is no longer
        // referenced through them.
        view!!.findViewById<RecyclerView>(R.id.rvMessages).adapter = null
    }

    /**
     * The list is attached before observeViewModel, so the first PagingData goes into an adapter
     * already on screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackToolbar()
        setupProgressLoading()
        setupMessagesList()
        setupSendButton()
        observeViewModel()
    }

    companion object {
        private const val EXTRA_ROOM = "ru.telralor.ed.app.ui.chat.room.RoomFragment.EXTRA_ROOM"
        private const val EXTRA_USER_ID = "ru.telralor.ed.app.ui.chat.room.RoomFragment.EXTRA_USER_ID"
        private const val EXTRA_ROOM_ID = "ru.telralor.ed.app.ui.chat.room.RoomFragment.EXTRA_ROOM_ID"
        private const val EXTRA_WITH_TRANSITION_ANIMATION = "ru.telralor.ed.app.ui.chat.room.RoomFragment.EXTRA_WITH_TRANSITION_ANIMATION"

        /**
         * Produces no room and no user id, so the view model gets a null room, user id 0 and the
         * given room id.
         */
        fun createByRoomId(roomId: Int, withTransitionAnimation: Boolean = false): RoomFragment {
            return RoomFragment().apply {
                arguments = bundleOf(
                    EXTRA_ROOM_ID to roomId,
                    EXTRA_WITH_TRANSITION_ANIMATION to withTransitionAnimation
                )
            }
        }

        /**
         * No room id is stored, so roomId resolves to 0, and the room and user come from the
         * arguments instead.
         */
        fun newInstanceWithItem(roomItem: RoomItem, userId: Int, withTransitionAnimation: Boolean = false): RoomFragment {
            return RoomFragment().apply {
                arguments = bundleOf(
                    EXTRA_ROOM to roomItem,
                    EXTRA_USER_ID to userId,
                    EXTRA_WITH_TRANSITION_ANIMATION to withTransitionAnimation
                )
            }
        }
    }
}
