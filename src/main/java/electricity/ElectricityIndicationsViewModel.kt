/*
 * Holds the electricity meter-reading form for one address: it loads the balance and the last
 * readings, records the values the user enters, checks them and submits them. LiveData fields
 * expose the form rows, the balance, whether submitting is allowed, and whether a send has
 * succeeded. updateIndication changes a row and then recomputes the submit flag through
 * areAllFilled. sendIndications either marks rows that are too low and stops, or sends the
 * readings and, on success, reloads with cleared values.
 */
package electricity

import address.Address
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.electricity.AddIndicationsResult
import app.electricity.ElectricityCounterForm
import billing.Balance
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Analytics2
import model.AnalyticsTracker
import model.BaseViewModel
import model.ApiResult as ElectricityIndicationState
import model.UiState
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.ErrorResponse
import app.indications.AddIndicationsUseCase
import app.indications.GetBalanceUseCase
import app.indications.GetLastIndicationUseCase

class ElectricityIndicationsViewModel(
    private val getLastElectricityIndication: GetLastIndicationUseCase,
    private val getBalance: GetBalanceUseCase,
    private val address: Address,
    private val addElectricityIndications: AddIndicationsUseCase
) : BaseViewModel() {

    private val indications = MutableLiveData<List<ElectricityCounterForm>>()
    val indicationsData: LiveData<List<ElectricityCounterForm>> = indications

    private val balance = MutableLiveData<Balance>()
    val balanceData: LiveData<Balance> = balance

    private val canSubmitState = MutableLiveData<Boolean>(false)
    val canSubmitData: LiveData<Boolean> = canSubmitState

    private val indicationsSent = MutableLiveData<Boolean>(false)
    val indicationsSentData: LiveData<Boolean> = indicationsSent

    /**
     * Returns false before the first load. An empty list returns true, because all is true on no
     * elements.
     */
    fun areAllFilled(): Boolean {
        val form = indicationsData.value ?: return false
        return form.all { it.indication != null }
    }

    fun resetIndicationsSent() {
        indicationsSent.postValue(false)
    }

    fun reloadIndications() {
        launchWithLoading {
            loadIndications()
        }
    }

    // Unless clear is set, the entered values are kept for counters that are still listed
    private suspend fun loadIndications(clear: Boolean = false): Unit = withContext(Dispatchers.Main) {
        // Both requests run concurrently; a failure of either cancels the other and propagates out.
        // The LiveData are set here, so this runs on the main thread (the launch block runs on IO).
        val balanceRequest = async { getBalance(address) }
        val lastIndicationsRequest = async { getLastElectricityIndication(address) }
        balance.value = balanceRequest.await()
        val oldIndications = indications.value
        val zones = lastIndicationsRequest.await()
        // Rows are matched by counter name. For example, if the old rows are A (entered 120) and
        // B, and the server returns A and C, then A keeps 120 with the fresh counter data and C
        // gets a new row built from the zone alone.
        if (clear || oldIndications == null) indications.value =
            zones.map { ElectricityCounterForm(it, null) }
        else indications.value = zones.map { zone ->
            indications.value?.firstOrNull { it.counter.name == zone.name }?.copy(counter = zone)
                ?: ElectricityCounterForm(zone)
        }
    }

    fun sendIndications() {
        launchWithLoading {
            val indicationsForm = indicationsData.value ?: return@launchWithLoading
            val displayIndicationsForm = indications.value?.toMutableList() ?: return@launchWithLoading
            var hasLessValue = false
            // Every row must already hold an indication, because the non-null assertion does not
            // accept null. Only a strictly lower value is flagged: 95 against 100 gets
            // LessThanPrevious, 100 against 100 passes. Rows that pass have any earlier error
            // cleared.
            indicationsForm.forEachIndexed { index, electricityCounterForm ->
                displayIndicationsForm[index] = electricityCounterForm.copy(
                    error = if (electricityCounterForm.indication!! < electricityCounterForm.counter.value) {
                        (ElectricityIndicationState.LessThanPrevious(R.string.electricity_indication_less_than_previous))
                            .also { hasLessValue = true }
                    } else null
                )
            }

            // Publishing the flagged copy shows the errors, and nothing reaches the server.
            if (hasLessValue) {
                indications.postValue(displayIndicationsForm)
                return@launchWithLoading
            }

            val indicationsResult: AddIndicationsResult = addElectricityIndications(indicationsForm, address)
            // The result code and details are wrapped in an ErrorResponse and shown through the
            // error UI state. The entered values stay in place.
            if (!indicationsResult.isSuccess) {
                setState(
                    UiState.Error(
                        ElectricityIndicationState.ExceptionFailure(
                            errorResponse = ErrorResponse(
                                messageCode = indicationsResult.resultCode.toString(),
                                message = indicationsResult.resultDetails
                            )
                        )
                    )
                )
            } else {
                Analytics2.trackEvent("electricity_indications_send")
                AnalyticsTracker.trackAdjustEvent("electricity_indications_send")
                // isSuccess is true here, so clear is set and every entered value is dropped. Rows
                // are rebuilt from the new last readings before the sent flag is raised.
                loadIndications(indicationsResult.isSuccess)
                indicationsSent.postValue(true)
                canSubmitState.postValue(false)
            }
        }
    }

    fun updateIndication(index: Int, indication: Int?) {
        // The index must lie within the list. Only a missing list returns early.
        val data = indications.value?.get(index) ?: return
        // The row object is changed in place and no new list is posted, so indicationsData
        // observers are not notified. Only canSubmit changes.
        data.indication = indication
        updateCanSubmit()
    }

    fun updateCanSubmit() {
        // postValue lets this run from any thread.
        canSubmitState.postValue(areAllFilled())
    }
}
