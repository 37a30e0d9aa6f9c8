/*
 * Holds the address list, the current address, the protocol files and their load state for the
 * protocols screen, and runs loads and downloads. When user info arrives, applyUserInfo builds
 * spinner items from the visible addresses and selects the first, and a changed selection triggers
 * loadProtocols. loadProtocols asks the loader for files by the selected address's formatted unom,
 * sending results into protocolFiles and state changes into one-shot events. downloadProgress
 * exposes the file opener's download flow as LiveData.
 */
package app.protocols

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.download.FileOpener
import app.issues2.InformationLoader
import app.issues2.ProfileInteractor
import app.profile.ProfileViewModel
import app.ui.util.createCircleDrawable
import app.ui.util.AdapterUtils.formatUnom
import app.ui.util.toResultFlow
import domain.UserInfo
import model.Event
import model.UiState as State
import ui.announcements.AddressesSpinnerItem
import ru.telralor.ed.domain.server_models.response.ProtocolFilesResponse
import app.file.RemoteFile

class ProtocolsViewModel(private val informationInteractor: InformationLoader,
                         application: Application,
                         profileInteractor: ProfileInteractor,
                         private val remoteFileUtil: FileOpener
) : ProfileViewModel(profileInteractor) {
    private val addressesLiveData = MutableLiveData<List<AddressesSpinnerItem>>()
    private val selectedAddress = MutableLiveData<AddressesSpinnerItem>()
    private val protocolFiles: MutableLiveData<List<ProtocolFilesResponse.Data>> = MutableLiveData()
    private val protocolFilesState = MutableLiveData<Event<State>>()
    val downloadProgress = remoteFileUtil.downloadFlow.toResultFlow().asLiveData()

    override fun onUserInfoChanged(userInfo: UserInfo) {
        applyUserInfo(userInfo)
    }

    fun applyUserInfo(userInfo: UserInfo) {
        val items = getVisibleAddresses().mapTo(mutableListOf()) {
            // A null mappingId becomes 0 in the spinner item.
            AddressesSpinnerItem(it.mappingId ?: 0, it.localAddressCaption, it, createCircleDrawable(it.iconColor))
        }
        addressesLiveData.value = items
        // Re-selecting index 0 reloads only if the new first item differs from the current
        // selection, or if one exists at all: an empty list leaves the old selection untouched.
        selectAddressAt(0)
    }

    fun downloadFile(context: Context, remoteFile: RemoteFile) {
        // The open call runs inside the base class's launchWithLoading.
        launchWithLoading {
            remoteFileUtil.open(context, remoteFile)
        }
    }

    fun getAddressesLiveData(): MutableLiveData<List<AddressesSpinnerItem>> = addressesLiveData
    /**
     * Gives 0 when no list is set and -1 when the selection is absent. For example, with items [A,
     * B] and B selected it returns 1.
     */
    fun getSelectedIndex(): Int = addressesLiveData.value?.indexOf(selectedAddress.value) ?: 0

    fun getProtocolFiles(): MutableLiveData<List<ProtocolFilesResponse.Data>> = protocolFiles

    fun getProtocolFilesState(): MutableLiveData<Event<State>> = protocolFilesState

    fun getSelectedAddress(): MutableLiveData<AddressesSpinnerItem> = selectedAddress

    /**
     * With no selection, null is passed to formatUnom.
     */
    private fun findSelectedUnom(): String {
        return formatUnom(selectedAddress.value?.response?.unom)
    }

    private fun handleProtocolFilesState(state: State) {
        protocolFilesState.value = Event(state)
    }

    private fun handleProtocols(protocolFiles: ProtocolFilesResponse) {
        // A null data field becomes an empty list, so the screen shows its empty label rather than
        // keeping stale rows.
        this.protocolFiles.value = protocolFiles.data ?: listOf()
    }

    fun loadProtocols() {
        launchMain {
            // The unom is read when the coroutine runs, so it uses the address selected at that
            // time.
            informationInteractor.loadProtocolFiles(findSelectedUnom(), { handleProtocols(it) }, { handleProtocolFilesState(it) })
        }
    }

    /**
     * Does nothing when index is out of range or points at the current item. For example, index 0
     * on an empty list is skipped by getOrNull.
     */
    fun selectAddressAt(index: Int) {
        addressesLiveData.value?.getOrNull(index)?.let {
            if (selectedAddress.value != it) {
                selectedAddress.value = it
                loadProtocols()
            }
        }
    }
}
