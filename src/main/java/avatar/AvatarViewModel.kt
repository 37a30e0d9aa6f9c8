/*
 * Holds the profile for the avatar screen and carries out avatar upload and deletion. It requests
 * a fresh profile when created, and publishes only profiles that have a user into profileLiveData,
 * which the fragment observes. After a successful upload or delete it fetches the profile again,
 * so the new avatar link reaches the screen through the same LiveData.
 */
package avatar

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.download.createPartFromPath
import app.download.getMimeType
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import app.ui.util.refreshValue
import domain.UserInfo
import model.UiState as ViewState
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.AvatarAction
import ui.popupmenu.PopupMenuItem
import ui.popupmenu.PopupMenuItem.TextItem

class AvatarViewModel(
    private val application: Application,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {

    val profileLiveData = MutableLiveData<UserInfo>()

    override fun onUserInfoChanged(userInfo: UserInfo) = applyUserInfo(userInfo)

    init {
        // Forces a fresh fetch so the screen does not start from a cached avatar.
        getUserInfo(forceRefresh = true)
    }

    private fun applyUserInfo(userInfo: UserInfo) {
        // A profile without a user is dropped, so profileLiveData keeps its last good value.
        if (userInfo.user != null) {
            profileLiveData.value = userInfo
        }
    }

    private fun refreshProfile() {
        launchMain {
            getUserInfo(true, true, false)
        }
    }

    /**
     * False until the first profile arrives, as the LiveData starts with no value.
     */
    fun hasAvatar() = !profileLiveData.value?.user?.avatarLink.isNullOrEmpty()

    /**
     * With an avatar the menu has Delete (id 1) and Select (id 2); without one only Select, with
     * id 1.
     */
    fun buildMenuItems(): ArrayList<PopupMenuItem> = when {
        hasAvatar() -> {
            arrayListOf(
                TextItem(1, application.getString(R.string.delete_photo), AvatarAction.DELETE),
                TextItem(2, application.getString(R.string.select_photo), AvatarAction.SELECT)
            )
        }
        else -> {
            arrayListOf(
                TextItem(1, application.getString(R.string.select_photo), AvatarAction.SELECT)
            )
        }
    }

    fun deleteAvatar() {
        launchMain {
            profileInteractor.deleteProfileImage({ refreshProfile() }, ::handleState)
        }
    }

    fun uploadAvatar(uri: Uri) {
        launchMain {
            // Falls back to JPEG when the file's MIME type can't be determined.
            val mimeType = getMimeType(application, uri) ?: DEFAULT_MIME_TYPE
            val part = createPartFromPath(uri.path, mimeType, AVATAR_FIELD)
            profileInteractor.uploadProfileImage(
                part,
                { refreshProfile() }
            ) { state ->
                handleState(state)
                // On error the profile LiveData is refreshed so the fragment can redraw from the
                // stored profile over the locally shown crop.
                if (state is ViewState.Error) profileLiveData.refreshValue()
            }
        }
    }

    companion object {
        private const val AVATAR_FIELD = "avatar"
        private const val DEFAULT_MIME_TYPE = "image/jpeg"
    }
}
