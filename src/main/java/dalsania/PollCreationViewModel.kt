/*
 * Turns the user's profile addresses into list items and publishes them, then starts a poll draft
 * for whichever address is chosen. Address updates arrive through onUserInfoChanged. Choosing an
 * address submits a new draft to the provider and navigates to poll type selection.
 */
package dalsania

import androidx.lifecycle.MutableLiveData
import domain.UserInfo
import domain.toAddresses
import address.AddressItem
import navigation.NavigationAction
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import polls.selecttype.SelectPollTypeFragment
import app.issues2.ProfileInteractor
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import app.ui.util.createCircleDrawable
import app.profile.ProfileViewModel

class PollCreationViewModel(
        private val pollCreationProvider: PollCreationProvider,
        profileInteractor: ProfileInteractor) : ProfileViewModel(profileInteractor) {

    /**
     * Seeded once from the provider's draft at construction; createPollWithAddress does not update
     * it.
     */
    private val pollCreationState: MutableLiveData<NewPollDto?> = MutableLiveData(pollCreationProvider.getDraft())

    val addressesLiveData = MutableLiveData<List<AddressItem>>()

    private fun setUserInfo(userInfo: UserInfo) {
        val addresses = userInfo.toAddresses()

        // A null mappingId becomes 0, so two such addresses would share id 0. postValue delivers
        // the list to observers later on the main thread.
        addresses.map { address: AddressResponse ->
            AddressItem(address.mappingId ?: 0,
                    address.localAddressCaption,
                    address,
                    address.iconColor.createCircleDrawable())
        }.toMutableList().also { addressesLiveData.postValue(it) }
    }

    override fun onUserInfoChanged(userInfo: UserInfo) {
        setUserInfo(userInfo)
    }

    fun createPollWithAddress(item: AddressItem) {
        // The submitted draft holds only the chosen address.
        pollCreationProvider.submit(NewPollDto(address = item.response))
        navigate(NavigationAction.NavigateAction(SelectPollTypeFragment.newInstance()))
    }
}
