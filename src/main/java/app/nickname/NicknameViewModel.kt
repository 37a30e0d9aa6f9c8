/*
 * Reduces each user info update from ProfileViewModel to the user's nickname and posts it to a
 * LiveData, and sends nickname changes through the profile interactor.
 */
package app.nickname

import androidx.lifecycle.MutableLiveData
import app.profile.ProfileViewModel
import domain.UserInfo
import app.issues2.ProfileInteractor

class NicknameViewModel(
    profileInteractor: ProfileInteractor,
) : ProfileViewModel(profileInteractor) {

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)

    }
    private val nickNameLiveData = MutableLiveData<String?>()

    fun getNickNameLiveData(): MutableLiveData<String?> = nickNameLiveData

    fun changeNickName(nickName: String) {
        // On success, user info is reloaded with the cache off and a forced refresh; errors go to
        // handleState.
        launchMain {
            profileInteractor.updatePhone(
                nickName,
                onSuccess = { getUserInfo(useCache = false, forceRefresh = true) },
                onError = ::handleState
            )
        }
    }

    fun applyUserInfo(userInfo: UserInfo) {
        // Posts null when there is no user, which leaves the bound field empty.
        this.nickNameLiveData.value = userInfo.user?.nickName
    }
}
