/*
 * Drives a chat room screen. On creation it resolves the room and its address, publishes them as
 * ScreenData, then subscribes to chat events and socket status and marks the room as read. The
 * first status value starts the paged message stream, and each later value reloads it. Incoming
 * events are written through the message use cases and repository. Screen data must be set before
 * any handler runs, because the handlers and user actions read it with a non-null assertion.
 */
package chat.group

import model.BaseViewModel
import model.EventTracker
import model.ItemIdentity
import app.address.GetAddressByUnomUseCase
import address.Address
import analytics.ChatInfo
import analytics.NeighborProfileFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import app.chat.ChatEvent
import app.chat.DateDivider
import app.chat.Message
import app.chat.RoomItem
import app.chat.SocketState
import app.chat.mapping.fromEntity
import app.chat.mapping.toMessageFromEvent
import app.chat.mapping.toStatusFromEvent
import app.neighbors.CountScheduledMessagesUseCase
import app.neighbors.DeleteMessageUseCase
import app.neighbors.GetChatsEventsUseCase
import app.neighbors.GetConnectionStatusUseCase
import app.neighbors.GetRoomByIdUseCase
import app.neighbors.InsertMessagesUseCase
import app.neighbors.MessageRepository
import app.neighbors.ReadRoomUseCase
import app.neighbors.RetrySendMessageUseCase
import app.neighbors.ScheduleMessageUseCase
import app.ui.util.DateTimeUtils.nowTrueZonedDateTime
import chat.paging.ChatMessagesPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.NavigationAction

/**
 * Callers pass either room together with a non-null chatUserId, or a non-null roomId. Any other
 * combination fails with a NullPointerException in loadRoomData.
 */
class ChatGroupViewModel(
    private val chatUserId: Int?,
    private val room: RoomItem?,
    private val roomId: Int?,
    private val getChatsEvents: GetChatsEventsUseCase,
    private val getConnectionStatus: GetConnectionStatusUseCase,
    private val scheduleMessage: ScheduleMessageUseCase,
    private val retrySendMessage: RetrySendMessageUseCase,
    private val deleteMessage: DeleteMessageUseCase,
    private val readRoom: ReadRoomUseCase,
    private val insertMessages: InsertMessagesUseCase,
    private val getAddressByUnom: GetAddressByUnomUseCase,
    private val messagesPager: ChatMessagesPager,
    private val countScheduledMessages: CountScheduledMessagesUseCase,
    private val updateLocalMessage: MessageRepository,
    private val getRoomById: GetRoomByIdUseCase
) : BaseViewModel() {

    private val mutableMessages = MutableLiveData<PagingData<ItemIdentity>>()
    val messages: LiveData<PagingData<ItemIdentity>>
        get() = mutableMessages

    private val mutableConnectionState = MutableLiveData<SocketState>()
    val connectionState: LiveData<SocketState>
        get() = mutableConnectionState

    private val mutableScreenData = MutableStateFlow<ScreenData?>(null)
    val screenData: LiveData<ScreenData?> = mutableScreenData.asLiveData()

    /**
     * Throws until loadRoomData has published the screen data.
     */
    val currentRoom: RoomItem get() = mutableScreenData.value!!.room

    var isChatOpened = false

    /**
     * The order matters: loadRoomData must publish screen data before observeFlows, because event
     * and status handlers read it. A failing readRoom is swallowed by runCatching and does not
     * abort loading.
     */
    init {
        launchWithLoading {
            loadRoomData()
            observeFlows()
            runCatching { readRoom(requireScreenData().room.id, nowTrueZonedDateTime()) }
        }
    }

    private fun requireScreenData() = mutableScreenData.value!!

    private fun observeFlows() {
        getChatsEvents().onEach(::handleChatEvent).launchIn(viewModelScope)
        getConnectionStatus().onEach(::handleConnectionStatus).launchIn(viewModelScope)
    }

    /**
     * Runs once, on the first connection status. setRoomId must come before createFlow. Entities
     * are mapped to Message and date separators are added on IO, and cachedIn keeps the paging
     * stream alive in viewModelScope.
     */
    private fun observeMessages() {
        val roomId = requireScreenData().room.id
        messagesPager.setRoomId(roomId)

        messagesPager
            .createFlow(PagingConfig(pageSize = 50))
            .map { pagingData -> pagingData.map { it.fromEntity() } }
            .map(::mapMessages)
            .flowOn(Dispatchers.IO)
            .cachedIn(viewModelScope)
            .onEach { mutableMessages.value = it }
            .launchIn(viewModelScope)
    }

    private suspend fun loadRoomData() {
        // With a room supplied, the pair is built from the constructor values; otherwise
        // getRoomById supplies both the chat user id and the room.
        val (chatUserId, room) = when {
            this.room != null -> chatUserId!! to this.room
            else -> getRoomById(roomId!!)
        }

        // A room whose unom has no address fails here, so screen data is never set.
        val address = getAddressByUnom(room.unom)!!
        // The block runs on IO; the screen data is set on the main thread, where LiveData's value is read back at once.
        withContext(Dispatchers.Main) { setScreenData(ScreenData(chatUserId, room, address)) }

        // Only group rooms are reported as opened.
        if (room.isGroup) logChatOpen(room.displayName)
    }

    private fun handleConnectionStatus(connectionState: SocketState) {
        mutableConnectionState.value = connectionState
        // The pager is set up once; later status changes only reload it
        if (messagesPager.isRoomIdSet) {
            // Every status change after the first reloads the pager data instead of creating a
            // second flow.
            messagesPager.invalidate()
        } else {
            observeMessages()
        }
    }

    private suspend fun handleChatEvent(event: ChatEvent) {
        // Status updates go to handleMessageDeleted; every other event type is ignored.
        when (event) {
            is ChatEvent.MessageCreated -> handleNewMessage(event)
            is ChatEvent.MessageStatusUpdated -> handleMessageDeleted(event)
            is ChatEvent.RoomAddedMember -> handleRoomChanged(event)
            else -> {}
        }
    }

    private suspend fun handleNewMessage(event: ChatEvent.MessageCreated) {
        // Example: with 2 scheduled messages pending and an event created by this chat user, the
        // insert is skipped. With 0 pending, or a message from someone else, it is inserted and
        // the room is marked read.
        val hasPendingScheduledMessages = countScheduledMessages(requireScreenData().room.id) != 0
        val isMessageCreatedByMyChatUser = event.createdBy == requireScreenData().chatUserId

        // Own messages are already stored locally while scheduled ones are pending
        if (!hasPendingScheduledMessages || !isMessageCreatedByMyChatUser) {
            insertMessages(listOf(event.toMessageFromEvent()))
            // GlobalScope is not cancelled with viewModelScope, so the read mark can finish after
            // the screen closes. Errors are discarded.
            GlobalScope.launch(Dispatchers.IO) {
                runCatching { readRoom(requireScreenData().room.id, nowTrueZonedDateTime()) }
            }
        }
    }

    private suspend fun handleMessageDeleted(event: ChatEvent.MessageStatusUpdated) {
        updateLocalMessage(event.toStatusFromEvent())
    }

    private suspend fun handleRoomChanged(event: ChatEvent.RoomAddedMember) {
        // Events for other rooms are ignored. Only the room is refetched; chatUserId and address
        // keep their current values.
        if (currentRoom.id == event.roomId) {
            mutableScreenData.value = mutableScreenData.value?.copy(room = getRoomById(currentRoom.id).second)
        }
    }

    /**
     * Each divider carries the date of the item before it. Example: a message from day A followed
     * by one from day B yields a day A divider between them. The last item gets a divider for its
     * own day. Nothing is inserted before the first item, or between two items of the same day.
     */
    private fun mapMessages(pagingData: PagingData<Message>): PagingData<ItemIdentity> = pagingData
        .insertSeparators { before, after ->
            val dateTime = before?.createdAt?.toLocalDate()
            val dateTime2 = after?.createdAt?.toLocalDate()

            when {
                dateTime != null && dateTime2 != null -> {
                    if (dateTime != dateTime2) DateDivider(dateTime) else null
                }
                dateTime != null -> DateDivider(dateTime)
                else -> null
            }
        }

    private fun logMessageSend(chatName: String) {
        EventTracker.track(
            CHAT_GROUP_MESSAGE_SEND,
            mapOf(CHAT_NAME to chatName)
        )
    }

    private fun logChatOpen(chatName: String) {
        EventTracker.track(
            CHAT_GROUP_OPEN,
            mapOf(CHAT_NAME to chatName)
        )
    }

    private fun setScreenData(data: ScreenData) {
        mutableScreenData.value = data
    }

    fun deleteMessage(message: Message) {
        launchWithLoading(false) {
            // Deletion and retry pass the message unchanged to their use cases inside
            // launchWithLoading(false).
            deleteMessage.invoke(message)
        }
    }

    fun retryMessage(message: Message) {
        launchWithLoading(false) {
            retrySendMessage(message)
        }
    }

    fun openInitialChat() {
        // Matches the constructor chatUserId, not the one in screen data, which can differ when
        // the room came from getRoomById. isChatOpened becomes true even if no interlocutor
        // matches and no navigation happens.
        isChatOpened = true
        requireScreenData()
            .room
            .interlocutors
            .firstOrNull { it.id == chatUserId }
            ?.let(::openChat)
    }

    fun openChat(interlocutor: RoomItem.Interlocutor) {
        isChatOpened = true
        // The profile screen receives the room's unom plus the interlocutor's guid and blacklist
        // flag.
        val data = ChatInfo.ChatArgs(
            unom = requireScreenData().room.unom,
            guid = interlocutor.guid,
            blocked = interlocutor.isBlacklisted
        )
        val fragment = NeighborProfileFragment.newInstance(data)
        navigate(NavigationAction.NavigateAction(fragment))
    }

    fun sendMessage(content: String) {
        launchWithLoading(false) {
            // The message is stamped with the current room id and chat user id. Analytics are
            // logged only after scheduling, and only for group rooms.
            val message = Message.create(requireScreenData().room.id, content, requireScreenData().chatUserId)
            scheduleMessage(message)

            if (requireScreenData().room.isGroup) {
                logMessageSend(requireScreenData().room.displayName)
            }
        }
    }

    /**
     * Set once by loadRoomData; afterwards only room is replaced, by handleRoomChanged.
     */
    data class ScreenData(
        val chatUserId: Int,
        val room: RoomItem,
        val address: Address
    )

    /**
     * Analytics event names and the parameter key for the chat's display name.
     */
    companion object {
        private const val CHAT_GROUP_MESSAGE_SEND = "chat_group_message_send"
        private const val CHAT_GROUP_OPEN = "chat_group_open"
        private const val CHAT_NAME = "chat_name"
    }
}
