/*
 * Declares suspending calls, so they must run from a coroutine: a balance, water counter info,
 * electricity zone values and history, and sending or deleting readings, each tied to an address.
 */
package counters

import address.Address
import app.electricity.AddIndicationsResult
import app.electricity.ElectricityIndications
import app.electricity.ElectricityZoneValue
import app.nornerex.model.CountersArchive
import app.nornerex.model.NorneRex
import app.nornerex.model.NorneRexForm
import app.nornerex.model.WaterCountersInfo
import billing.Balance
import fb.g_2
import ru.telralor.ed.domain.server_models.response.counters.AddIndicationResponse

/** The water and electricity counter routes of CountersApi, per address. */
interface CounterRepository {
    /**
     * Electricity readings go as one batch, while water readings go one counter form at a time
     * together with its WaterCountersInfo.
     */
    suspend fun sendIndications(indications: ElectricityIndications): AddIndicationsResult

    suspend fun sendIndication(counter: NorneRexForm, info: WaterCountersInfo): AddIndicationResponse

    /**
     * The return type allows null, so a caller has to handle an address with no balance.
     */
    suspend fun getBalance(address: Address): Balance?

    suspend fun getCountersInfo(userPlaceId: Int): WaterCountersInfo?

    suspend fun deleteIndication(id: Long, address: Address)

    suspend fun getHistory(address: Address): List<ElectricityZoneValue>

    suspend fun getZoneValues(address: Address, startDate: g_2, endDate: g_2): List<ElectricityZoneValue>

    /**
     * The return type allows null, so callers must handle a missing archive for the counter and
     * period.
     */
    suspend fun collectCounterIndications(
        counter: NorneRex,
        address: Address,
        startDate: g_2,
        endDate: g_2
    ): CountersArchive?
}
