/*
 * A view model that, when created, checks whether the current user may write to the neighbor
 * described by ChatArgs. If allowed, it loads that neighbor's info into neighborInfo and blocked;
 * otherwise it posts the rejection reason to errors. updateBlocked sends a blacklist add or remove
 * request, and on success setBlockedAndNotify updates both LiveData values and broadcasts update
 * events on the event bus. openChat reads the allowOpenChat triple held in neighborInfo to decide
 * whether to create or open a room and navigate to it, or to show its error text.
 */
package analytics

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.issues2.BlacklistController
import app.issues2.NeighborUseCase
import app.neighbors.CheckUserBlockedUseCase
import app.neighbors.GetOrCreateRoomUseCase
import events.BlacklistUpdateEvent
import events.NeighborsUpdateEvent
import chat.group.RoomFragment
import kotlinx.coroutines.Dispatchers
import eventbus.EventBusProvider
import navigation.NavigationAction
import kotlinx.coroutines.withContext
import mapping.ResponseMapper
import model.Analytics
import model.BaseViewModel
import model.Event
import model.StringResolver
import neighbors.MessagePermission
import userinfo.GetUserInfoUseCase
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.AddToBlacklistRequest
import ru.telralor.ed.domain.server_models.response.NeighborInfoItem
import ru.telralor.ed.domain.server_models.response.NeighborInfoResponse

class ChatInfo(
    private val screenData: ChatArgs,
    private val neighborInteractor: NeighborUseCase,
    private val chatInteractor: BlacklistController,
    private val resourceManager: StringResolver,
    private val checkUserBlocked: CheckUserBlockedUseCase,
    private val getUserInfo: GetUserInfoUseCase,
    private val getOrCreateRoom: GetOrCreateRoomUseCase
) : BaseViewModel() {

    val neighborInfo = MutableLiveData<NeighborInfoItem>()
    /**
     * Stays null until handleNeighborInfo copies screenData.blocked, so the first updateBlocked
     * call with either value sends a request.
     */
    val blocked = MutableLiveData<Boolean?>()
    val openChatError = MutableLiveData<Event<String>>()

    /**
     * Starts as null; errors exposes it read-only so only this class can post.
     */
    private val mutableErrors = MutableLiveData<Event<String>?>(null)
    val errors: LiveData<Event<String>?> = mutableErrors

    init {
        loadNeighborInfo()
    }

    /**
     * Блокировка пользователя
     */
    private fun addToBlacklist() {
        launchMain {
            chatInteractor.addToBlacklist(
                AddToBlacklistRequest(AddToBlacklistRequest.Data(screenData.guid)),
                { setBlockedAndNotify(true) },
                ::handleState
            )
        }
    }

    /**
     * Разблокировка пользователя
     */
    private fun removeFromBlacklist() {
        launchMain {
            chatInteractor.deleteFromBlacklist(
                screenData.guid,
                { setBlockedAndNotify(false) },
                ::handleState
            )
        }
    }

    private fun handleNeighborInfo(response: NeighborInfoResponse?) {
        // Uses plain let rather than ?.let, so a null response or null data sets neighborInfo to
        // null instead of keeping the old value.
        response?.data.let {
            neighborInfo.value = it?.let { data -> with(ResponseMapper) { data.toNeighborInfoItem(screenData) } }
        }
        blocked.value = screenData.blocked
    }

    fun loadNeighborInfo() {
        launchMain {
            val user = getUserInfo()
            val userGuid = user.user?.guid.orEmpty()
            // The check uses the current user's guid (empty if unknown) and the screen's unom;
            // only the canWrite result gates the fetch.
            val checkResult = checkUserBlocked(
                guid = userGuid,
                unom = screenData.unom
            )
            if (checkResult.canWrite) {
                neighborInteractor.fetchNeighborInfo(screenData.unom, screenData.guid, ::handleNeighborInfo, ::handleState)
            } else {
                mutableErrors.postValue(Event(checkResult.rejectWriteReason.orEmpty()))
            }
        }
    }

    fun updateBlocked(block: Boolean) {
        // Skips the request when the state is unchanged, which avoids a redundant blacklist call.
        if (blocked.value != block) {
            if (block) addToBlacklist() else if (!block) removeFromBlacklist()
        }
    }

    fun openChat() {
        // With no loaded info, opening is allowed; when it is denied and the text is null or
        // empty, the call does nothing.
        val allow = neighborInfo.value?.allowOpenChat?.first ?: true
        val errorText = neighborInfo.value?.allowOpenChat?.second

        if (allow) {
            launchWithLoading {
                val (interlocutorId, room) = getOrCreateRoom(
                    guid = screenData.guid,
                    unom = screenData.unom
                )
                // Analytics and navigation run on the main dispatcher after room creation
                // completes inside launchWithLoading.
                withContext(Dispatchers.Main) {
                    Analytics.logEvent("neighbour_chat_start")
                    navigate(
                        NavigationAction.NavigateAction(
                            RoomFragment.newInstanceWithItem(room, userId = interlocutorId)
                        )
                    )
                }
            }
        } else if (!errorText.isNullOrEmpty()) {
            openChatError.value = Event(errorText)
        }
    }

    fun setBlockedAndNotify(isBlacklisted: Boolean) {
        // Overrides allowOpenChat only when no other permission reason is set, so a different
        // MessagePermission keeps its own text. For example, blocking yields Triple(false,
        // blacklisted text, BLACKLISTED) and unblocking yields Triple(true, same text,
        // BLACKLISTED); a null neighborInfo stays null.
        if (neighborInfo.value?.allowOpenChat?.third == null || neighborInfo.value?.allowOpenChat?.third == MessagePermission.BLACKLISTED) {
            val allow = isBlacklisted
            val denyText = resourceManager.getString(R.string.neighbour_blacklisted)
            neighborInfo.value = neighborInfo.value?.copy(allowOpenChat = Triple(!allow, denyText, MessagePermission.BLACKLISTED))
        }
        blocked.value = isBlacklisted
        EventBusProvider.getBus().post(BlacklistUpdateEvent)
        EventBusProvider.getBus().post(NeighborsUpdateEvent)
    }

    data class ChatArgs(
        val unom: Int,
        val guid: String,
        val blocked: Boolean? = false,
        val allowOpenChat: Triple<Boolean, String?, MessagePermission?> = Triple(true, null, null)
    ) : Parcelable {

        /**
         * Writes fields in the exact order createFromParcel reads them: unom, guid, blocked
         * presence marker, optional blocked value, then allowOpenChat. Changing one side alone
         * corrupts the read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(unom)
            parcel.writeString(guid)
            // Nullable flag: a presence marker followed by the value
            if (blocked == null) {
                parcel.writeInt(0)
            } else {
                // For example, blocked = true writes 1 then 1, false writes 1 then 0, and null
                // writes only 0.
                parcel.writeInt(1)
                parcel.writeInt(if (blocked) 1 else 0)
            }
            parcel.writeSerializable(allowOpenChat)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "NeighborScreenData(unom=$unom, guid=$guid, isBlocked=$blocked, allowOpenChat=$allowOpenChat)"
        }

        companion object CREATOR : Parcelable.Creator<ChatArgs> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ChatArgs {
                // The arguments are read in the same order as writeToParcel. The not-null
                // assertion throws if guid was written as null.
                return ChatArgs(
                    parcel.readInt(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readSerializable() as Triple<Boolean, String?, MessagePermission?>
                )
            }

            override fun newArray(size: Int): Array<ChatArgs?> {
                return arrayOfNulls(size)
            }
        }
    }
}
