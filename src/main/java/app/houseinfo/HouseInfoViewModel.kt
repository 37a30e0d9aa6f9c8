/*
 * Keeps the user's visible addresses, the selected address and the house info rows for it, all as
 * LiveData. When user info changes, the address list is rebuilt and the first entry is selected.
 * Selecting a different address asks InformationLoader to load house info for that address's unom.
 * The response is grouped by unom and turned into one row per field, each holding a value per
 * address. The list must be filled before selectItem runs, because selectItem reads items.value.
 */
package app.houseinfo

import android.app.Application
import androidx.lifecycle.MutableLiveData
import address.AddressItem
import app.issues2.InformationLoader
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import app.ui.util.AdapterUtils
import app.ui.util.createCircleDrawable
import domain.UserInfo
import ru.telralor.ed.R
import model.ListItem
import ru.telralor.ed.domain.server_models.response.HouseInfoResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

class HouseInfoViewModel(
        private val informationInteractor: InformationLoader,
        application: Application,
        profileInteractor: ProfileInteractor
) : ProfileViewModel(profileInteractor) {

    /**
     * Replaced on each applyUserInfo call, which also resets the selection to index 0.
     */
    val items = MutableLiveData<List<AddressItem>>()
    /**
     * Changed only by selectItem, and only to an element of items.
     */
    val selectedItem = MutableLiveData<AddressItem>()
    /**
     * One row per field that has a non-empty value for at least one address; an empty list when
     * the response has no data.
     */
    val houseInfoItems = MutableLiveData<List<HouseInfoItem>>()

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    fun applyUserInfo(userInfo: UserInfo) {
        // A missing mappingId becomes 0, and each address's iconColor is turned into a circle
        // drawable.
        items.value = getVisibleAddresses().map { AddressItem(it.mappingId?: 0, it.localAddressCaption, it, it.iconColor.createCircleDrawable()) }.toMutableList()
        // With an empty list getOrNull returns null, so nothing is selected or loaded.
        selectItem(0)
    }

    fun getSelectedIndex(): Int {
        // Gives -1 when the selection is not in the list; 0 only when items is null.
        return items.value?.indexOfFirst { it == selectedItem.value } ?: 0
    }

    fun selectItem(position: Int) {
        val i = items.value?.getOrNull(position)
        // Out-of-range positions and reselecting an item equal to the current one are ignored, so
        // no reload happens.
        if (i != null && selectedItem.value != i) {
            selectedItem.value = i
            loadHouseInfo()
        }
    }

    private fun formatSelectedUnom() = AdapterUtils.formatUnom(selectedItem.value?.response?.unom)

    private fun loadHouseInfo() {
        launchMain {
            // handleHouseInfo and handleState are passed as the loader's two callbacks.
            informationInteractor.loadHouseInfo(formatSelectedUnom(), ::handleHouseInfo, ::handleState)
        }
    }

    private fun handleHouseInfo(houseInfoResponse: HouseInfoResponse) {

        val houseInfoBuildItems = houseInfoResponse.data?.let {
            // Entries with no houseInfo or no unom all fall into the null-key group.
            val houseInfoResponseGrouped = it.groupBy { it.houseInfo?.unom }
            // LinkedHashMap keeps insertion order, so every row lists addresses in the order their
            // unom first appears in the response.
            val houseAddress = LinkedHashMap<AddressResponse, String>()
            val houseBuildYear = LinkedHashMap<AddressResponse, String>()
            val houseMinFloor = LinkedHashMap<AddressResponse, String>()
            val houseMaxFloor = LinkedHashMap<AddressResponse, String>()
            val houseProjectSeries = LinkedHashMap<AddressResponse, String>()
            val houseNumberOfEntrances = LinkedHashMap<AddressResponse, String>()
            val houseNumberOfElevators = LinkedHashMap<AddressResponse, String>()
            val houseCountLivingRoom = LinkedHashMap<AddressResponse, String>()
            val houseTotalArea = LinkedHashMap<AddressResponse, String>()
            val houseTotalAreaLive = LinkedHashMap<AddressResponse, String>()
            val houseTotalAreaNonLive = LinkedHashMap<AddressResponse, String>()
            val houseCadastralNumber = LinkedHashMap<AddressResponse, String>()


            // Counted before grouping, so two entries with the same unom still show dots even
            // though they map to one address.
            val isShowDot = it.size > 1

            houseInfoResponseGrouped.forEach {
                val houseInfo = it.value
                // A group whose unom gives no address from findAddressByUnom is skipped, so none
                // of the rows get a value for it.
                val address = findAddressByUnom(it.key) ?: return@forEach

                // Only the first entry of each group is read; a missing value is stored as "" so
                // that every row keeps the same address keys.
                houseAddress[address] = houseInfo.getOrNull(0)?.houseInfo?.address ?: ""
                houseBuildYear[address] = houseInfo.getOrNull(0)?.houseInfo?.buildYear ?: ""
                houseMinFloor[address] = houseInfo.getOrNull(0)?.houseInfo?.minFloor ?: ""
                houseMaxFloor[address] = houseInfo.getOrNull(0)?.houseInfo?.maxFloor ?: ""
                houseProjectSeries[address] = houseInfo.getOrNull(0)?.houseInfo?.projectSeries ?: ""
                houseNumberOfEntrances[address] = houseInfo.getOrNull(0)?.houseInfo?.numberOfEntrances ?: ""
                houseNumberOfElevators[address] = houseInfo.getOrNull(0)?.houseInfo?.numberOfElevators ?: ""
                houseCountLivingRoom[address] = houseInfo.getOrNull(0)?.btiInfo?.countLivingRoom ?: ""
                houseTotalArea[address] = houseInfo.getOrNull(0)?.houseInfo?.totalArea ?: ""
                houseTotalAreaLive[address] = houseInfo.getOrNull(0)?.houseInfo?.totalAreaLive ?: ""
                houseTotalAreaNonLive[address] = houseInfo.getOrNull(0)?.houseInfo?.totalAreaNonLive ?: ""
                houseCadastralNumber[address] = houseInfo.getOrNull(0)?.houseInfo?.cadastralNumber ?: ""
            }

            // Fields without a value for any address are left out
            mutableListOf(
                    HouseInfoItem(R.string.house_field_address, houseAddress, isShowDot),
                    HouseInfoItem(R.string.house_field_build_year, houseBuildYear, isShowDot),
                    HouseInfoItem(R.string.house_field_min_floor, houseMinFloor, isShowDot),
                    HouseInfoItem(R.string.house_field_max_floor, houseMaxFloor, isShowDot),
                    HouseInfoItem(R.string.house_field_project_series, houseProjectSeries, isShowDot),
                    HouseInfoItem(R.string.house_field_number_of_entrances, houseNumberOfEntrances, isShowDot),
                    HouseInfoItem(R.string.house_field_number_of_elevators, houseNumberOfElevators, isShowDot),
                    HouseInfoItem(R.string.house_field_number_of_living_rooms, houseCountLivingRoom, isShowDot),
                    HouseInfoItem(R.string.house_field_total_area, houseTotalArea, isShowDot),
                    HouseInfoItem(R.string.house_field_living_area, houseTotalAreaLive, isShowDot),
                    HouseInfoItem(R.string.house_field_nonliving_area, houseTotalAreaNonLive, isShowDot),
                    HouseInfoItem(R.string.house_field_cadastral_number, houseCadastralNumber, isShowDot))
        }?.filter { it.values?.any { !it.value.isNullOrEmpty() } == true } ?: listOf()

        this.houseInfoItems.value = houseInfoBuildItems
    }

    /**
     * A row with a null values map is treated as having no value and is filtered out.
     */
    data class HouseInfoItem(val title: Int, val values: LinkedHashMap<AddressResponse, String>?, val showDot: Boolean) : ListItem
}
