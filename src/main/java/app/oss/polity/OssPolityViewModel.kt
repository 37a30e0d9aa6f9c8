/*
 * Holds the management-form choice for a new poll draft as a single-select list of three polity
 * items, and copies the chosen type into the shared PollCreationProvider draft. The fragment calls
 * restoreSelection once to rebuild the checks from the draft and publish it. It then calls
 * selectPolity on each tap. Both methods push the same item objects again through politiesLiveData
 * and recompute validationLiveData from the checked type.
 */
package app.oss.polity

import androidx.lifecycle.MutableLiveData
import ralvobex.RalvoBexFragment
import app.ui.util.refreshValue
import model.BaseViewModel
import model.StringResolver
import navigation.NavigationAction
import ru.telralor.ed.R
import app.upload2.NewPollDto
import app.upload2.PollCreationProvider
import ru.telralor.ed.environment.enums.PolityTypes
import ui.polity.PolityItem

class OssPolityViewModel(
    resourceManager: StringResolver,
    val pollCreationProvider: PollCreationProvider,
) : BaseViewModel() {

    val pollLiveData: MutableLiveData<NewPollDto?> = MutableLiveData<NewPollDto?>()
    private val polities: List<PolityItem> = listOf(
        PolityItem(1, PolityTypes.UO, resourceManager.getString(R.string.oss_polity_uo)),
        PolityItem(2, PolityTypes.TS, resourceManager.getString(R.string.oss_polity_ts)),
        PolityItem(3, PolityTypes.DIRECT, resourceManager.getString(R.string.oss_polity_direct))
    )
    val politiesLiveData = MutableLiveData(polities)
    val validationLiveData = MutableLiveData<Boolean>()

    /**
     * First checked item's type, or null when none is checked; selectPolity keeps at most one item
     * checked.
     */
    val selectedPolityType: PolityTypes?
        get() = politiesLiveData.value?.filter { it.isChecked }?.getOrNull(0)?.polityType

    fun showAgreementDialog() {
        navigate(
            NavigationAction.NavigateAction(
                RalvoBexFragment.newInstance()
            )
        )
    }

    fun selectPolity(selectedPolity: PolityItem) {
        politiesLiveData.value?.forEach {
            // Tapping the checked item unchecks it and leaves none checked: with UO checked,
            // tapping UO sets every item false, while tapping TS leaves only TS checked.
            it.isChecked = if (it.polityType == selectedPolity.polityType) {
                !it.isChecked
            } else {
                false
            }
        }
        // managementForm stores the enum name, or null when the tap cleared the selection;
        // restoreSelection matches items on that same name.
        pollCreationProvider.update(
            pollCreationProvider.current()?.copy(
                managementForm = selectedPolityType?.name
            )
        )
        // The items were changed in place, which LiveData does not report, so the list is pushed
        // again for observers to redraw.
        politiesLiveData.refreshValue()
        updateValidation()
    }

    private fun updateValidation() {
        val polityType = selectedPolityType
        // Next is enabled only for UO or TS; DIRECT or no selection gives false.
        validationLiveData.value = polityType == PolityTypes.UO || polityType == PolityTypes.TS
    }

    fun restoreSelection() {
        // The checks are rebuilt from the stored poll draft; pollLiveData is set at the end of
        // this method.
        if (pollCreationProvider.current()?.managementForm != null) {
            politiesLiveData.value?.forEach {
                it.isChecked = it.polityType.name == pollCreationProvider.current()?.managementForm
            }
            politiesLiveData.refreshValue()
            updateValidation()
        }
        pollLiveData.value = pollCreationProvider.current()
    }
}
