/*
 * Holds profile data for ProfileFragment on top of the base profile view model. User info handed
 * to onUserInfoChanged is published through userInfoLiveData. The navigation methods open the
 * avatar and nickname screens, and saving notification settings hands the interactor a callback
 * that reloads the profile.
 */
package profile

import androidx.lifecycle.MutableLiveData
import app.nickname.ChangeNicknameFragment
import app.profile.ProfileViewModel as BaseProfileViewModel
import app.profile.ProfileViewModel.ChangeType
import avatar.AvatarPreviewFragment
import domain.UserInfo
import app.issues2.ProfileInteractor
import navigation.NavigationAction
import ru.telralor.ed.domain.server_models.request.ProfileNotificationRequest

class ProfileViewModel(profileInteractor: ProfileInteractor) : BaseProfileViewModel(profileInteractor) {

    val userInfoLiveData = MutableLiveData<UserInfo>()
    /**
     * Never reassigned here, so getPendingChange always reports PROFILE_CHANGES.
     */
    private var state: ChangeType = ChangeType.PROFILE_CHANGES

    override fun getPendingChange(): ChangeType {
        return state
    }

    override fun onUserInfoChanged(userInfo: UserInfo) {
        setValue(userInfo)
    }

    private fun setValue(userInfo: UserInfo) {
        // Info without settings is dropped, so observers of userInfoLiveData never receive it.
        if (userInfo.settings != null) {
            userInfoLiveData.value = userInfo
        }
    }

    fun openChangePhoto() {
        navigate(NavigationAction.NavigateAction(AvatarPreviewFragment()))
    }

    fun openEditProfile() {
        navigate(NavigationAction.NavigateAction(ChangeNicknameFragment()))
    }

    fun saveNotificationSettings(request: ProfileNotificationRequest) {
        launchMain {
            // Runs inside launchMain, passing the interactor a callback that reloads the profile
            // with isForce false, plus handleState.
            profileInteractor.updateNotificationSettings(request, { loadProfile(false) }, ::handleState)
        }
    }

    /**
     * The fetch itself is always forced and synced, whatever isForce says.
     */
    fun loadProfile(isForce: Boolean) {
        getUserInfo(
            forceRefresh = true
        )
    }
}
