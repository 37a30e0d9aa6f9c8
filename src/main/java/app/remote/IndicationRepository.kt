/*
 * Coordinates counter readings through CounterRepository. It forwards history, balance, counter
 * info, sending and deletion calls, and regroups readings into per-month archives. Electricity
 * zone values are grouped by the first day of their read date's month and sorted newest month
 * first. Per-counter archives are collected one by one, skipping counters that return null, then
 * grouped by month and sorted by each month's total, largest first. addIndication turns a send
 * into an updated form: on success it records the sent value as the last indication, and otherwise
 * it attaches an error.
 */
package app.remote

import address.Address
import app.electricity.AddIndicationsResult
import app.electricity.ElectricityCounterForm
import app.electricity.ElectricityMonthArchive
import app.electricity.ElectricityZoneValue
import app.period.EdgeDaysRule
import app.nornerex.model.CounterIndication
import app.nornerex.model.CountersArchive
import app.nornerex.model.IndicationWithCounterName
import app.nornerex.model.MonthArchive
import app.nornerex.model.NorneRex
import app.nornerex.model.NorneRexForm
import app.nornerex.model.WaterCountersInfo
import billing.Balance
import counter.mapping.toCounterSummary
import counters.CounterRepository
import fb.g_2
import model.ErrorMapper
import model.ApiResult as Failure
import ru.telralor.ed.R

class IndicationRepository(
    private val countersDataSource: CounterRepository,
    private val waterPeriodService: EdgeDaysRule,
    private val errorHandler: ErrorMapper
) {

    suspend fun loadHistory(address: Address): List<ElectricityZoneValue> {
        return countersDataSource.getHistory(address)
    }

    suspend fun loadSummary(address: Address): Balance? {
        return countersDataSource.getBalance(address)
    }

    suspend fun loadMonthlyGroups(
        address: Address,
        dateStart: g_2,
        dateEnd: g_2
    ): List<ElectricityMonthArchive> {

        val historyIndications =
            countersDataSource.getZoneValues(address, dateStart, dateEnd)

        val monthArchives = groupIndicationsByMonth(historyIndications)
        return monthArchives
    }

    suspend fun loadPeriod(userPlaceId: Int): WaterCountersInfo? {
        return countersDataSource.getCountersInfo(userPlaceId)
    }

    suspend fun validateIndications(
        sendForms: List<ElectricityCounterForm>,
        address: Address
    ): AddIndicationsResult {
        // The forms are converted into one counter summary for the address and sent in a single
        // call.
        val counterSummary = sendForms.toCounterSummary(address)
        return countersDataSource.sendIndications(counterSummary)
    }

    suspend fun addIndication(
        indicationForm: NorneRexForm,
        current: WaterCountersInfo
    ): NorneRexForm {
        return try {
            val addIndicationResponse =
                countersDataSource.sendIndication(indicationForm, current)
            // Only an explicit true result counts as success; null data or a null result takes the
            // failure branch.
            if (addIndicationResponse.data?.result == true) {
                // On success the sent value becomes the counter's last indication, dated with the
                // current period from EdgeDaysRule, and the input and error are cleared so the
                // form is ready for a new value.
                indicationForm.copy(
                    counter = indicationForm.counter.copy(
                        lastIndication = CounterIndication(
                            value = indicationForm.indication!!,
                            date = waterPeriodService.currentPeriod()
                        )
                    ),
                    error = null,
                    indication = null
                )
            } else {
                indicationForm.copy(
                    error = Failure.MessageFailure(
                        R.string.cannot_send_indication
                    )
                )
            }
        } catch (e: Exception) {
            // Any failure is mapped here, including one thrown while building the updated form;
            // only an ExceptionFailure is stored on the form, and any other mapped kind rethrows
            // the original exception.
            val error = errorHandler.mapError(e)
            if (error is Failure.ExceptionFailure) {
                indicationForm.copy(error = error)
            } else throw e
        }
    }

    suspend fun collectIndications(
        norneRex: List<NorneRex>,
        address: Address,
        dateStart: g_2,
        dateEnd: g_2
    ): List<MonthArchive> {
        val counterArchives = ArrayList<CountersArchive>()
        norneRex.forEach { counter ->
            val counterArchive = countersDataSource.collectCounterIndications(
                counter,
                address,
                dateStart,
                dateEnd
            )
            // Counters with no archive are skipped rather than failing the whole collection.
            counterArchive?.let {
                counterArchives.add(counterArchive)
            }
        }
        return groupIndications(counterArchives)
    }

    suspend fun deleteIndication(id: Long, address: Address) {
        countersDataSource.deleteIndication(id, address)
    }

    private fun groupIndications(archives: List<CountersArchive>): List<MonthArchive> {
        // Indications are keyed by withDayOfMonth(1) of their date, so entries with equal keys share one
        // MonthArchive. Each entry keeps its full original date.
        val grouped = hashMapOf<g_2, MutableList<IndicationWithCounterName>>()
        archives.forEach { archive ->
            archive.counters.forEach { counterIndication ->
                val date: g_2? = counterIndication.date?.withDayOfMonth(1)
                val value = counterIndication.value
                // Readings missing either a date or a value are left out of every month.
                if (date != null && value != null) {
                    val monthIndication =
                        IndicationWithCounterName(
                            archive.flat,
                            archive.number,
                            value,
                            counterIndication.date
                        )
                    grouped.getOrPut(date) { mutableListOf() }.add(monthIndication)
                }

            }
        }
        // Months are ordered by total descending, not by date; sortedWith is stable, so equal
        // totals keep the hash map's iteration order.
        val monthArchives = grouped.entries.map { entry ->
            MonthArchive(month = entry.key, indications = entry.value)
        }.sortedWith(TotalDescComparator())
        return monthArchives
    }

    private fun groupIndicationsByMonth(indications: List<ElectricityZoneValue>): List<ElectricityMonthArchive> {
        val grouped = hashMapOf<g_2, MutableList<ElectricityZoneValue>>()
        indications.forEach { indication ->
            val date: g_2 = indication.readDate.withDayOfMonth(1).toLocalDate()
            grouped.getOrPut(date) { mutableListOf() }.add(indication)
        }
        // The result lists the newest month first.
        return grouped.entries.map { entry ->
            ElectricityMonthArchive(month = entry.key, indications = entry.value)
        }.sortedWith(MonthDescComparator())
    }


    private class TotalDescComparator : Comparator<MonthArchive> {
        override fun compare(o1: MonthArchive, o2: MonthArchive): Int {
            // The arguments are swapped so that larger totals sort first.
            return compareValues(o2.total, o1.total)
        }
    }

    private class MonthDescComparator : Comparator<ElectricityMonthArchive> {
        override fun compare(o1: ElectricityMonthArchive, o2: ElectricityMonthArchive): Int {
            // The swapped arguments put the latest month first.
            return compareValues(o2.month, o1.month)
        }
    }

}
