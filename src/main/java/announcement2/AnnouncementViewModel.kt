/*
 * Backs one announcement screen in three modes: viewing a loaded announcement, or creating and
 * editing from a prepared request. Loading starts from onUserInfoChanged, which either fetches the
 * detail into announcementDetail or republishes createRequest. Most later actions read the unom
 * and publisherId from that stored detail, so they depend on the fetch having completed. Writing
 * to the author runs a chain of checks that ends in a neighbor lookup, then room creation and
 * navigation to the chat. Status toggles, deletion and submission call the announcements
 * interactor with callbacks that post messages, broadcast RefreshEvent and navigate back to the
 * list.
 */
package announcement2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import announcement.CreateAnnouncementFragment
import announcements.AnnouncementsFragment
import app.issues2.AnnouncementsInteractor
import app.issues2.NeighborUseCase
import app.issues2.ProfileInteractor
import app.neighbors.CheckUserBlockedUseCase
import app.neighbors.GetOrCreateRoomUseCase
import app.profile.ProfileViewModel
import chat.group.RoomFragment
import complaint.ComplaintFragment
import complaint.ComplaintScreenData
import domain.UserInfo
import eventbus.EventBusProvider
import events.RefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import navigation.NavigationAction
import retrofit2.Response
import ru.telralor.ed.R
import model.Analytics2
import model.AnalyticsTracker
import model.Event
import model.UiState as State
import ru.telralor.ed.domain.server_models.request.ChangeAnnouncementStatusRequest
import ru.telralor.ed.domain.server_models.request.CreateAnnouncementRequest
import ru.telralor.ed.domain.server_models.response.AnnouncementDetailResponse
import ru.telralor.ed.domain.server_models.response.NeighborInfoResponse
import ru.telralor.ed.domain.server_models.response.common.User
import ru.telralor.ed.environment.enums.AnnouncementMode
import ru.telralor.ed.environment.enums.AnnouncementStatus

class AnnouncementViewModel(
    private var announcementId: Int,
    private val mode: AnnouncementMode,
    private val createRequest: CreateAnnouncementRequest?,
    private val announcementsInteractor: AnnouncementsInteractor,
    private val neighborInteractor: NeighborUseCase,
    private val application: Application,
    profileInteractor: ProfileInteractor,
    private val checkUserBlocked: CheckUserBlockedUseCase,
    private val getOrCreateRoom: GetOrCreateRoomUseCase
) : ProfileViewModel(profileInteractor) {
    /**
     * Holds the fetched detail. updateStatus also changes it in place, so observers receive the
     * same object with a changed status.
     */
    private val announcementDetail = MutableLiveData<AnnouncementDetailResponse>()

    val createRequestLiveData = MutableLiveData<CreateAnnouncementRequest?>()

    val detailLiveData: MutableLiveData<AnnouncementDetailResponse>
        get() = announcementDetail


    /**
     * Address code of the loaded announcement, or -1 when there is no detail, data or ann, for
     * example before the VIEW fetch returns; later checks then run against -1.
     */
    private val unom: Int
        get() = announcementDetail.value?.data?.ann?.unom ?: -1

    val user: User?
        get() = getCachedUserInfo()?.user


    /**
     * Used after a successful create or edit: waits one second, then shows the message, broadcasts
     * RefreshEvent so lists reload, and navigates to AnnouncementsFragment with the flag set to
     * true.
     */
    private fun showMessageAndGoBack(message: Int) {
        launchMain {
            delay(1000L)
            textLiveData.value = Event(application.getString(message))
            EventBusProvider.bus.post(RefreshEvent)
            navigate(NavigationAction.NavigateAction(AnnouncementsFragment(), true))
        }
    }

    private fun handleAnnouncementDetail(response: AnnouncementDetailResponse) {
        announcementDetail.value = response
    }

    private fun updateStatus(status: AnnouncementStatus) {
        announcementDetail.value?.data?.ann?.status = status
        // Assigning the value to itself makes the LiveData dispatch again. This is needed because
        // the status was changed inside the existing object and no new value was set.
        announcementDetail.value = announcementDetail.value
        // Only HIDDEN and PUBLISHED have messages; any other status posts an empty text event.
        val text = when (status) {
            AnnouncementStatus.HIDDEN -> application.getString(R.string.hidden)
            AnnouncementStatus.PUBLISHED -> application.getString(R.string.published)
            else -> ""
        }
        textLiveData.value = Event(text)
        EventBusProvider.bus.post(RefreshEvent)
    }

    /**
     * The response body is not read; reaching this callback counts as a completed deletion.
     */
    private fun handleDeleteAnnouncementResponse(response: Response<Unit>) {
        textLiveData.value = Event(application.getString(R.string.ann_successfully_deleted))
        EventBusProvider.bus.post(RefreshEvent)
        navigate(NavigationAction.NavigateAction(AnnouncementsFragment(), true))
    }

    private fun handleNeighborProfile(response: NeighborInfoResponse) {
        val hasUnom = response.data?.unoms?.contains(unom) ?: false
        val disabledMessages = response.data?.disableMessages ?: false

        // The chat opens only if the neighbor lists this announcement's unom and has not disabled
        // messages. For example, unoms [12, 40] with unom 40 and disableMessages false opens the
        // chat. A missing list counts as no unom, so the unofficial-address message takes
        // precedence.
        if (hasUnom && !disabledMessages) {
            openChatWithAuthor()
        } else {
            val title = application.getString(R.string.error)
            val message = if (!hasUnom) {
                application.getString(R.string.announcement_author_unofficial_address_alert)
            } else {
                application.getString(R.string.neighbour_disabled_messages)
            }
            showDialog(title, message)
        }
    }

    /**
     * Idle is delivered one second late, the same delay as in showMessageAndGoBack; every other
     * state is posted at once.
     */
    private fun handlePostState(state: State) {
        if (state is State.Idle) {
            launchMain {
                delay(1000L)
                stateLiveData.value = Event(state)
            }
        } else {
            stateLiveData.value = Event(state)
        }
    }

    /**
     * Загрузка данных: либо деталка, либо запрос для создания/редактирования.
     */
    private fun loadDetailsByMode() {
        launchMain {
            // VIEW fetches the detail from the server. CREATE and EDIT only publish the request
            // passed in, which may be null. Other modes do nothing.
            when (mode) {
                AnnouncementMode.VIEW -> {
                    announcementsInteractor.loadAnnouncementDetail(
                        announcementId,
                        ::handleAnnouncementDetail,
                        ::handleState
                    )
                }

                AnnouncementMode.CREATE, AnnouncementMode.EDIT -> {
                    createRequestLiveData.value = createRequest
                }
                
                else -> Unit
            }
        }
    }

    private suspend fun loadNeighborProfile() {
        // An absent publisher id is sent as an empty string; the lookup is keyed by the
        // announcement's unom and that id.
        val userId = announcementDetail.value?.data?.ann?.publisherId ?: ""
        neighborInteractor.fetchNeighborInfo(
            id = unom,
            list = userId,
            onSuccessCallback = { response -> response?.let(::handleNeighborProfile) },
            onErrorCallback = ::handleState
        )
    }

    private fun openChatWithAuthor() {
        launchWithLoading {
            val userId = announcementDetail.value?.data?.ann?.publisherId ?: ""
            
            // The pair holds the room id first and the room item second; the room id is passed to
            // the fragment as userId.
            val result = getOrCreateRoom.execute(unom, userId)
            val roomId = result.first
            val roomItem = result.second
            // Switches to the main dispatcher before building the fragment and navigating.
            withContext(Dispatchers.Main) {
                val fragment = RoomFragment.newInstanceWithItem(
                    roomItem = roomItem,
                    userId = roomId
                )
                navigate(NavigationAction.NavigateAction(fragment))
            }
        }
    }

    /**
     * Every change of user info reloads by mode, so a VIEW screen fetches its detail again.
     */
    override fun onUserInfoChanged(userInfo: UserInfo) {
        loadDetailsByMode()
    }

    /**
     * Checks run in a fixed order and stop at the first failure: the block check for this user and
     * unom, then the user's own message setting, then whether the user has a confirmed address for
     * this unom. Only after all three pass is the neighbor profile fetched, and its handler
     * applies the neighbor-side checks.
     */
    fun checkAndWriteToAuthor() {
        launchWithLoading {
            val userInfo = getCachedUserInfo()
            val disableMessages = userInfo?.settings?.disableMessages ?: false
            // A missing user yields an empty guid, and messages are treated as enabled.
            val guid = userInfo?.user?.guid ?: ""

            val result = checkUserBlocked(guid, unom)

            if (!result.canWrite) {
                val error = application.getString(R.string.error)
                val message = result.rejectWriteReason
                // A null rejection reason shows an empty message.
                showDialog(error, message ?: "")
            } else if (disableMessages) {
                val error = application.getString(R.string.error)
                val message = application.getString(R.string.change_messages_settings)
                showDialog(error, message)
            } else if (hasConfirmedAddress(unom)) {
                loadNeighborProfile()
            } else {
                val error = application.getString(R.string.error)
                val message = application.getString(R.string.announcement_disabled_address_alert)
                showDialog(error, message)
            }
        }
    }

    fun toggleStatus() {
        launchMain {
            // Does nothing when no detail is loaded. HIDDEN flips to PUBLISHED, and any other
            // status, including null, becomes HIDDEN. Local state changes only through
            // updateStatus after the server call succeeds.
            announcementDetail.value?.let { response ->
                val newStatus = if (response.data.ann?.status == AnnouncementStatus.HIDDEN) {
                    AnnouncementStatus.PUBLISHED
                } else {
                    AnnouncementStatus.HIDDEN
                }
                val requestBody = ChangeAnnouncementStatusRequest(newStatus)
                announcementsInteractor.changeAnnouncementStatus(
                    id = announcementId,
                    request = requestBody,
                    notify = { updateStatus(newStatus) },
                    notifyError = ::handleState
                )
            }
        }
    }

    /**
     * Deletion goes through loadAnnouncementUpdates with this id. Success is handled by
     * handleDeleteAnnouncementResponse and failures by handleState.
     */
    fun deleteAnnouncement() {
        launchMain{
            announcementsInteractor.loadAnnouncementUpdates(
                id = announcementId,
                notifyUpdate = ::handleDeleteAnnouncementResponse,
                notifyError = ::handleState
            )
        }
    }

    /**
     * Compares the cached user's guid with the publisher id. If both are null, as when nothing is
     * cached or loaded, they compare equal and true is returned.
     */
    fun isOwnAnnouncement(): Boolean {
        val currentUserId = getCachedUserInfo()?.user?.guid
        val announcementAuthorId = announcementDetail.value?.data?.ann?.publisherId
        return currentUserId == announcementAuthorId
    }

    /**
     * Packs the id, the title and the local address caption for this unom into
     * ComplaintScreenData, using empty strings for any missing part.
     */
    fun openShare() {
        val title = announcementDetail.value?.data?.ann?.title ?: ""
        val address = findAddressByUnom(unom)?.localAddressCaption ?: ""
        val screenData = ComplaintScreenData(announcementId, title, address)
        navigate(NavigationAction.NavigateAction(ComplaintFragment.createFragment(screenData)))
    }

    fun openEditor() {
        // Opens the editor for the same id in EDIT mode.
        val fragment = CreateAnnouncementFragment.newInstance(announcementId, AnnouncementMode.EDIT)
        navigate(NavigationAction.NavigateAction(fragment))
    }

    fun submitAnnouncement() {
        launchMain{
            // Nothing is sent when no request was passed in or the mode is neither CREATE nor
            // EDIT. CREATE submits and records ad_send with both trackers; EDIT calls
            // createAnnouncement with the existing id. Both send success to showMessageAndGoBack
            // and errors to handlePostState.
            createRequest?.let {
                when (mode) {
                    AnnouncementMode.CREATE -> {
                        announcementsInteractor.submitAnnouncement(
                            request = it,
                            notify = {
                                Analytics2.trackEvent("ad_send")
                                AnalyticsTracker.trackAdjustEvent("ad_send")

                                showMessageAndGoBack(R.string.ann_successfully_created)
                            },
                            notifyError = ::handlePostState
                        )
                    }

                    AnnouncementMode.EDIT -> {
                        announcementsInteractor.createAnnouncement(
                            additionById = announcementId,
                            request = it,
                            notify = { showMessageAndGoBack(R.string.ann_changed_successfully) },
                            notifyError = ::handlePostState
                        )
                    }

                    else -> Unit
                }
            }
        }
    }
}
