/*
 * Turns the profile's addresses into list items and decides what happens when one is picked. Each
 * user-info change from ProfileViewModel rebuilds the whole list and publishes it through
 * addresses. selectAddress opens the announcement form for a confirmed address, or shows an error
 * dialog otherwise.
 */
package announcement.address

import model.StringResolver
import androidx.lifecycle.MutableLiveData
import announcement.CreateAnnouncementFragment
import app.profile.ProfileViewModel
import app.ui.util.createCircleDrawable
import domain.ProfileMappers
import domain.UserInfo
import app.issues2.ProfileInteractor
import address.AddressItem
import navigation.NavigationAction
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.AnnouncementMode

class AnnouncementAddressViewModel(
    private val announcementId: Int,
    private val announcementMode: AnnouncementMode,
    private val resourceManager: StringResolver,
    profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {

    private val addressesLiveData = MutableLiveData<List<AddressItem>>()
    val addresses: MutableLiveData<List<AddressItem>>
        get() = addressesLiveData

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    private fun applyUserInfo(userInfo: UserInfo) {
        ProfileMappers.mapAddresses(userInfo)
            .map {
                // A null mappingId becomes 0, so several items can share id 0.
                AddressItem(
                    it.mappingId ?: 0,
                    it.localAddressCaption,
                    it,
                    it.iconColor.createCircleDrawable()
                )
            }
            .toMutableList()
            .also {
                // This uses setValue, so onUserInfoChanged must run on the main thread.
                addressesLiveData.value = it
            }
    }

    private fun openEditAddress(addressItem: AddressItem) {
        // The unom is null when the item has no response.
        val fragment = CreateAnnouncementFragment.create(
            announcementId = announcementId,
            announcementMode = announcementMode,
            address = addressItem.response?.unom
        )
        navigate(NavigationAction.NavigateAction(fragment))
    }

    fun selectAddress(addressItem: AddressItem) {
        // An item without a response counts as unconfirmed and gets the dialog.
        val isConfirmed = addressItem.response?.isConfirmedAddress() ?: false
        if (isConfirmed) {
            openEditAddress(addressItem)
        } else {
            showDialog(
                resourceManager.getString(R.string.error),
                resourceManager.getString(R.string.announcement_unofficial_address_message)
            )
        }
    }
}
