/*
 * Loads water counter info for the address, turns each counter into an editable form, and lets the
 * user enter readings and send them. refreshCountersInfo rebuilds the forms and keeps readings
 * already typed for counters with the same id. sendIndications submits every form that has a
 * reading. After each rebuild, at most one form, the last sendable one, gets isLastFormToFill.
 * canSubmit tracks whether any form holds a reading.
 */
package app.ui.counterswater

import model.Analytics2
import model.AnalyticsTracker
import model.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.period.EdgeDaysRule
import app.nornerex.model.NorneRexForm
import app.nornerex.model.WaterCountersInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import domain.AddIndicationUseCase
import domain.GetCountersInfoInteractor
import address.Address

class WaterIndicationViewModel(
    private val address: Address,
    private val getCountersInfoInteractor: GetCountersInfoInteractor,
    private val addIndication: AddIndicationUseCase,
    private val periodService: EdgeDaysRule
) : BaseViewModel() {

    private val countersInfoData = MutableLiveData<WaterCountersInfo?>()
    private val formsData = MutableLiveData<List<NorneRexForm>?>()
    val forms: LiveData<List<NorneRexForm>?> = formsData

    private val canSubmitData = MutableLiveData(false)
    val canSubmit: LiveData<Boolean> = canSubmitData

    fun refreshCountersInfo() {
        launchWithLoading {
            loadCountersInfo()
        }
    }

    private suspend fun loadCountersInfo() {
        val countersInfo = getCountersInfoInteractor.execute(address.userPlaceId)
        countersInfoData.postValue(countersInfo)
        if (countersInfo == null) {
            formsData.postValue(emptyList())
        } else {
            // Forms are matched by counter id, so readings typed before a refresh survive.
            // Counters no longer returned lose their forms, and new counters get fresh forms.
            val oldForms = forms.value
            val newForms =
                if (oldForms == null) countersInfo.counters.map { NorneRexForm(it) }
                else countersInfo.counters.map { counterInfo ->
                    oldForms.firstOrNull { it.counter.info.id == counterInfo.info.id }
                        ?.copy(counter = counterInfo) ?: NorneRexForm(counterInfo)
                }

            formsData.postValue(flagFirstSendable(newForms))
        }
    }

    // Only the last form in the list that can still be sent gets the flag.
    private fun flagFirstSendable(list: List<NorneRexForm>): MutableList<NorneRexForm> {
        var isFirstSet = false
        val newForms = list.toMutableList()
        // Walking backward, the first sendable form met is the last one in the list. For example,
        // sendable states [true, true, false] give isLastFormToFill [false, true, false].
        for (i in (list.size - 1) downTo 0) {
            val new = list[i]
            val isLast = if (!isFirstSet && canBeSent(new)) {
                isFirstSet = true
                true
            } else false
            newForms[i] = new.copy(isLastFormToFill = isLast)
        }
        return newForms
    }

    fun hasAnyMarked()
            : Boolean = forms.value?.any { it.indication != null } ?: false

    fun canBeSent(form: NorneRexForm): Boolean {
        // A null last-indication date is passed to the period rule as is.
        return form.counter.info.isSendable && periodService.notOverlapsWithLastPeriod(form.counter.lastIndication?.date)
    }

    fun clearFormsData() {
        // Uses setValue, so this must be called on the main thread.
        formsData.value = null
    }

    fun sendIndications() {
        launchWithLoading {
            val indicationList = forms.value ?: return@launchWithLoading
            val resultList = mutableListOf<NorneRexForm>()
            for (form in indicationList) {
                if (form.indication != null) {
                    // Counter info must already be loaded, because the !! throws if it is still
                    // null.
                    resultList.add(addIndication.execute(form, countersInfoData.value!!))
                    Analytics2.trackEvent("water_indications_send")
                    AnalyticsTracker.trackAdjustEvent("water_indications_send")
                } else {
                    // Forms without a reading are kept unchanged, so list positions stay aligned
                    // for setFormValue.
                    resultList.add(form)
                }
            }
            // The LiveData is set on the main thread, so the rebuilt flag and canSubmit are in
            // place when observers see the new list.
            withContext(Dispatchers.Main) {
                formsData.value = flagFirstSendable(resultList)
                updateCanSubmit()
            }
        }
    }

    fun setFormValue(
        position: Int,
        value: Float?
    ) {
        // A null list returns silently, while an out-of-range position throws. The form is changed
        // in place, so no new list is published and only canSubmit changes.
        val form = formsData.value?.get(position) ?: return
        form.indication = value
        updateCanSubmit()
    }

    fun updateCanSubmit() {
        // This is false when the forms are null or when no form has a reading.
        canSubmitData.value = hasAnyMarked()
    }

}
