package indications

import address.Address
import app.nornerex.model.MonthArchive
import app.nornerex.model.NorneRex
import app.remote.IndicationRepository
import fb.g_2

/** The water readings of the given counters between two dates, grouped by month. */
class GetElectricityUseCase(private val indicationsService: IndicationRepository) {

    suspend fun load(counters: List<NorneRex>, address: Address, dateFrom: g_2, dateTo: g_2): List<MonthArchive> =
        indicationsService.collectIndications(counters, address, dateFrom, dateTo)
}
