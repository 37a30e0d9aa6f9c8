/*
 * Backs the house selection screen: as soon as it is created it requests the addresses under the
 * "myHome" key, posting failures to errorLiveData and state changes to handleState. Each of the
 * three choices navigates to a new instance of its fragment.
 */
package house.selection

import androidx.lifecycle.MutableLiveData
import app.houseinfo.HouseInfoFragment
import app.issues2.AddressInteractor
import app.overhaul.OverhaulInfoFragment
import app.protocols.ProtocolsFragment
import navigation.NavigationAction
import model.BaseViewModel
import model.Event
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse

class HouseSelectionViewModel(
    private val addressInteractor: AddressInteractor
) : BaseViewModel() {

    val errorLiveData = MutableLiveData<Event<AddressesErrorResponse>>()

    /**
     * Loading starts at construction, before the fragment observes; because errorLiveData is
     * LiveData, an error set earlier still reaches the observer once it subscribes.
     */
    init {
        loadHouses()
    }

    fun selectHouseType() {
        navigate(NavigationAction.NavigateAction(HouseInfoFragment()))
    }

    fun selectRemontType() {
        navigate(NavigationAction.NavigateAction(OverhaulInfoFragment()))
    }

    fun selectOssType() {
        navigate(NavigationAction.NavigateAction(ProtocolsFragment()))
    }

    fun loadHouses() {
        launchMain {
            addressInteractor.getAddresses("myHome", { errorLiveData.setValue(Event(it)) }, ::handleState)
        }
    }
}
