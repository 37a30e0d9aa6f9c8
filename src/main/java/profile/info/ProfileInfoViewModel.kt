/*
 * Keeps the car numbers from the latest user info reported by ProfileViewModel as a mutable copy,
 * or null when the user info has none.
 */
package profile.info

import androidx.lifecycle.MutableLiveData
import domain.UserInfo
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel

class ProfileInfoViewModel(
        profileInteractor: ProfileInteractor
): ProfileViewModel(profileInteractor) {

    private val userInfoList = MutableLiveData<MutableList<String>>()

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    fun applyUserInfo(userInfo: UserInfo) {
        userInfoList.value = userInfo.carNumbers?.toMutableList()
    }
}
