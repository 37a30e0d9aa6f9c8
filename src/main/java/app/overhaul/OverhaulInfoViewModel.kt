/*
 * Holds the overhaul screen's state: the visible addresses as spinner items, the chosen one, and
 * its works with date ranges. Each user info change rebuilds the addresses and selects the first
 * one. Choosing a different address starts a background load keyed by that address's unom, and the
 * response becomes the works list.
 */
package app.overhaul

import androidx.lifecycle.MutableLiveData
import app.issues2.InformationLoader
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import app.ui.util.createCircleDrawable
import app.ui.util.dtfDateFullMonthWithoutTime
import app.ui.util.dtfOnlyDateFirstYear
import app.ui.util.reformatDate
import app.ui.util.unomToString
import domain.UserInfo
import model.ListItem
import ui.announcements.AddressesSpinnerItem
import ru.telralor.ed.domain.server_models.response.OverhaulInfoResponse

class OverhaulInfoViewModel(
		private val informationInteractor: InformationLoader,
		profileInteractor: ProfileInteractor
): ProfileViewModel(profileInteractor) {

	private val addresses = MutableLiveData<List<AddressesSpinnerItem>>()

	private val selectedAddress = MutableLiveData<AddressesSpinnerItem>()

	private val overhaulInfo = MutableLiveData<List<OverhaulInfoItem>>()

	override fun onUserInfoChanged(userInfo: UserInfo) = applyUserInfo(userInfo)

	fun applyUserInfo(userInfo: UserInfo) {
		val addresses = getVisibleAddresses()
				.map { address ->
					val color = address.iconColor.createCircleDrawable()
					// Addresses without a mappingId get 0.
					AddressesSpinnerItem(address.mappingId ?: 0, address.localAddressCaption, response = address, drawableLeft = color)
				}
				.toMutableList()
		this.addresses.value = addresses

		// If the current selection equals the new first item, selectAddress returns early and
		// nothing reloads.
		selectAddress(0)
	}

	fun getAddresses(): MutableLiveData<List<AddressesSpinnerItem>> {
		return this.addresses
	}

	fun getSelectedIndex(): Int {
		val addresses = addresses.value ?: return 0
		// Returns -1 when the selected item is not in the list, for example before anything has
		// been selected.
		return addresses.indexOf(this.selectedAddress.value)
	}

	fun getOverhaulInfo(): MutableLiveData<List<OverhaulInfoItem>> {
		return this.overhaulInfo
	}

	fun getSelectedAddress() = selectedAddress

	fun selectAddress(index: Int) {
		val item = addresses.value?.getOrNull(index) ?: return
		if (item == selectedAddress.value) return

		selectedAddress.value = item
		loadOverhaulInfo()
	}

	private fun loadOverhaulInfo() = launchIo {
		informationInteractor
				.loadOverhaulInfo(getSelectedUnom(), ::handleOverhaulInfo, ::handleState)
	}

	private fun getSelectedUnom(): String {
		return this.selectedAddress.value?.response?.unom.unomToString()
	}

	private fun handleOverhaulInfo(response: OverhaulInfoResponse) {
		val overhaulInfoTitles: MutableList<OverhaulInfoItem> = mutableListOf()
		// Only the works of the first entry in response.data are listed, and null works are
		// skipped. A missing data list yields an empty list, which the fragment shows as its
		// placeholder.
		response.data?.getOrNull(0)?.works?.filterNotNull()?.forEach { work ->
			val startDate = work.startWork?.reformatDate(dtfOnlyDateFirstYear, dtfDateFullMonthWithoutTime)
			val endDate = work.endWork?.reformatDate(dtfOnlyDateFirstYear, dtfDateFullMonthWithoutTime)
			val dateTitle = "$startDate - $endDate"
			overhaulInfoTitles.add(OverhaulInfoItem(dateTitle, work.name))
		}
		this.overhaulInfo.value = overhaulInfoTitles
	}

	data class OverhaulInfoItem(val dateTitle: String?, val value: String?): ListItem

}
