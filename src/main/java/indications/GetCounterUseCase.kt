package indications

import address.Address
import app.electricity.ElectricityMonthArchive
import app.remote.IndicationRepository
import fb.g_2

/** The electricity readings of an address between two dates, grouped by month. */
class GetCounterUseCase(private val indicationsService: IndicationRepository) {

    suspend fun load(address: Address, dateFrom: g_2, dateTo: g_2): List<ElectricityMonthArchive> =
        indicationsService.loadMonthlyGroups(address, dateFrom, dateTo)
}
