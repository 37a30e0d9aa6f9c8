/*
 * Keeps a date range and a list of counter archives for one address and utility type, and loads
 * that list in the background through the use case chosen by counterType. The list is reloaded
 * when a period is set or a reload is requested. save marks an indication as removing in the
 * current list before calling remove. On success it sets the saved flag, posts a one-shot true
 * event and reloads; on failure it clears the mark again and rethrows. Loading does nothing until
 * both dates are set, and handleFailure maps 400 responses to Default before passing them to the
 * base class.
 */
package app.counters

import model.BaseViewModel
import model.ApiResult as ElectricityIndicationState
import model.Event
import model.ItemIdentity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.replaceItem
import app.filter.period.FilterPeriodBorders
import app.state.Outcome
import app.ui.util.replaceValue
import app.nornerex.model.IndicationWithCounterName
import app.nornerex.model.MonthArchive
import app.nornerex.model.NorneRex
import billing.UtilityType
import org.threeten.bp.LocalDate
import address.Address
import model.ApiResult.NullDataFailure as Default
import indications.GetCounterUseCase
import indications.GetCountersUseCase
import indications.GetElectricityUseCase

class CounterIndicationViewModel(
    private val counterList: List<NorneRex>?,
    private val counterType: UtilityType,
    private val address: Address,
    private val getWaterCountersByPeriod: GetElectricityUseCase,
    private val getElectricity: GetCounterUseCase,
    private val removeLastIndication: GetCountersUseCase,
    private val filterPeriodService: FilterPeriodBorders
) : BaseViewModel() {

    /**
     * Holds MonthArchive entries as ItemIdentity, so recalculateIndication swaps a whole archive
     * in this list rather than editing it.
     */
    private val mutableCounters = MutableLiveData<List<ItemIdentity>>()
    val counters: LiveData<List<ItemIdentity>> = mutableCounters

    private val mutableSaveResult = MutableLiveData<Event<Boolean>>()
    val saveResult: LiveData<Event<Boolean>> = mutableSaveResult

    private val mutableDateFrom = MutableLiveData<LocalDate>()
    val dateFrom: LiveData<LocalDate> = mutableDateFrom

    private val mutableDateTo = MutableLiveData<LocalDate>()
    val dateTo: LiveData<LocalDate> = mutableDateTo

    /**
     * Set only after a successful remove and never reset, so isSaved stays true for the rest of
     * this view model's life.
     */
    private var saved = false
    val isSaved get() = saved

    /**
     * Builds a copy of the indication with the isRemoving flag and a copy of the archive holding
     * it, then puts the new archive into the list in place of the old one; the returned pair is
     * what the list now holds, so a later revert must pass these copies, not the originals.
     */
    private fun recalculateIndication(
        archive: MonthArchive,
        indication: IndicationWithCounterName,
        isActive: Boolean
    ): Pair<MonthArchive, IndicationWithCounterName> {
        val newIndication = indication.copy(isRemoving = isActive)
        val archiveIndications = archive.indications.replaceValue(indication, newIndication)
        val newArchive = archive.copy(indications = archiveIndications)
        mutableCounters.replaceItem(archive, newArchive)
        return newArchive to newIndication
    }

    /**
     * If either date is still unset, this returns without posting, and counters keeps its previous
     * value.
     */
    private suspend fun loadCounterValues() {
        val dateFrom = this.dateFrom.value
        val dateTo = this.dateTo.value

        if (dateFrom != null && dateTo != null) {
            when (counterType) {
                UtilityType.Water -> {
                    // The Water branch needs counterList; a null list throws NullPointerException
                    // here, while the Electricity branch never reads it.
                    val norneRexValues = getWaterCountersByPeriod.load(
                        counterList!!,
                        address,
                        dateFrom,
                        dateTo
                    )

                    // postValue is used because this runs inside launchIo blocks rather than on
                    // the main thread.
                    mutableCounters.postValue(norneRexValues)
                }
                UtilityType.Electricity -> {
                   val electricityCounterValues = getElectricity.load(
                       address,
                       dateFrom,
                       dateTo
                   )

                    mutableCounters.postValue(electricityCounterValues)
                }
            }
        }
    }

    /**
     * The list is changed first, so the removing mark shows at once while the remove call is still
     * running.
     */
    fun save(archive: MonthArchive, indication: IndicationWithCounterName) {
        val (newArchive, newIndication) = recalculateIndication(
            archive,
            indication,
            isActive = true
        )

        launchIo {
            try {
                // The id comes from the original indication; only the isRemoving flag differs in
                // the copy.
                removeLastIndication.remove(indication.id, address)
                saved = true
                mutableSaveResult.postValue(Event(true))
                // Reloading after success replaces the marked list with freshly loaded values for
                // the current dates.
                loadCounterValues()
            } catch (e: Exception) {
                // Reverts using newArchive and newIndication, since those copies are what the list
                // holds after the first recalculateIndication.
                recalculateIndication(
                    newArchive,
                    newIndication,
                    isActive = false
                )
                // Rethrown after the mark is cleared, so the failure still leaves this block.
                throw e
            }
        }
    }

    fun reloadCounterValues() {
        launchIo {
            loadCounterValues()
        }
    }

    /**
     * Sets the value only and does not reload; reloadCounterValues must be called for the list to
     * change. Direct value assignment must happen on the main thread.
     */
    fun setDateTo(date: LocalDate) {
        mutableDateTo.value = date
    }

    /**
     * Both dates are assigned before the reload, so loadCounterValues sees the new pair rather
     * than a mix of old and new.
     */
    fun setPeriod(period: Outcome) {
        val (dateFrom, dateTo) = filterPeriodService.getBorders(period)
        mutableDateFrom.value = dateFrom
        mutableDateTo.value = dateTo
        reloadCounterValues()
    }

    fun setDateFrom(date: LocalDate) {
        mutableDateFrom.value = date
    }

    override fun handleFailure(failure: ElectricityIndicationState) {
        // MessageFailure carries a numeric code while ExceptionFailure's exception carries a
        // string code, so 400 is checked in both forms.
        val isBadRequest = when(failure) {
            is ElectricityIndicationState.MessageFailure -> failure.code == 400
            is ElectricityIndicationState.ExceptionFailure -> failure.exception.code == "400"
            else -> false
        }

        // Any 400 response is replaced with Default (no data for the period). Every other failure
        // passes through unchanged.
        val mappedFailure = if (isBadRequest) {
            Default
        } else {
            failure
        }

        super.handleFailure(mappedFailure)
    }

}
