package app.polls2

import api.CountersApi
import app.electricity.AddIndicationsResult
import app.electricity.ElectricityIndications
import app.electricity.ElectricityZoneValue
import app.period.EdgeDaysRule
import app.nornerex.model.CountersArchive
import app.nornerex.model.NorneRex
import app.nornerex.model.NorneRexForm
import app.nornerex.model.WaterCountersInfo
import billing.Balance
import counter.mapping.BalanceMapper
import counter.mapping.CountersArchiveMapper
import counter.mapping.ElectricityIndicationMapper
import counter.mapping.IndicationRequestMapper
import counter.mapping.LightIndicationMapper
import counter.mapping.PayerCodeMapper
import data.store.CounterRepository
import fb.g_2
import address.Address
import org.threeten.bp.format.DateTimeFormatter
import ru.telralor.ed.domain.server_models.response.counters.AddIndicationResponse

class CounterRepositoryImpl(
    private val apiCounters: CountersApi,
    private val waterPeriodService: EdgeDaysRule
) : CounterRepository {
    override suspend fun addElectricityIndication(
        indications: ElectricityIndications
    ): AddIndicationsResult {
        // If the response has no data, a placeholder AddIndicationsResult(0, "") is returned
        // instead of null.
        return indications.address.let {
            apiCounters.addElectricityIndication(
                uid = it.id,
                street = it.street,
                house = it.house,
                building = it.building,
                t1 = indications.t1,
                t2 = indications.t2,
                t3 = indications.t3
            ).data?.let { data ->
                ElectricityIndicationMapper.toElectricityIndication(data)
            } ?: AddIndicationsResult(0, "")
        }
    }

    override suspend fun addIndication(
        counter: NorneRexForm,
        info: WaterCountersInfo
    ): AddIndicationResponse {
        // The period is read from waterPeriodService at call time, so a reading sent near a period
        // boundary goes into whichever period is current at that moment. A null userPlaceId is
        // passed on as null. The response is returned as is, and its data is not checked here.
        return IndicationRequestMapper
            .toAddIndicationRequest(counter, waterPeriodService.currentPeriod())
            .let { request ->
                apiCounters.addIndication(
                    period = request.period,
                    counterId = request.counterId,
                    indication = request.indication,
                    pkId = info.fls,
                    mesFlsId = info.mesFls,
                    userPlaceId = info.userPlaceId?.toLong()
                )
            }
    }

    /**
     * Returns null when the response carries no data.
     */
    override suspend fun getBalance(
        address: Address
    ): Balance? {
        return with(address){
            apiCounters.getBalance(
                uid = id,
                street = street,
                house = house,
                building = building
            ).data?.let {
                BalanceMapper.toBalance(it)
            }
        }
    }

    /**
     * Only the first account found for the payer code is mapped and any others are dropped. An
     * empty or missing list gives null.
     */
    override suspend fun getIndicationByPayerCode(payerCode: Int): WaterCountersInfo? {
        return apiCounters.getCountersByPayerCode(payerCode)
            .data?.firstOrNull()
            ?.let { PayerCodeMapper.toPayerAccount(it) }
    }

    /**
     * The call's result is not inspected, so nothing is returned to the caller.
     */
    override suspend fun deleteIndication(id: Long, address: Address) {
        with(address) {
            apiCounters.deleteIndication(
                  indicationId = id,
                  uid = this.id,
                  street = street,
                  house = house,
                  building = building
              )
        }
    }

    override suspend fun getLightLastIndications(address: Address): List<ElectricityZoneValue> {
        return apiCounters.getLightLastIndication(
            uid = address.id,
            house = address.house,
            building = address.building
        ).data?.let { LightIndicationMapper.toLightIndications(it) } ?: emptyList()
    }

    /**
     * Each returned entry maps to a list of zone values, and these are flattened into one list. A
     * response without data gives an empty list.
     */
    override suspend fun getLightAllIndications(
        address: Address,
        startDate: g_2,
        endDate: g_2
    ): List<ElectricityZoneValue> {
        return apiCounters.getLightAllIndications(
            uid = address.id,
            start = startDate.E(DateTimeFormatter.ISO_DATE),
            end = endDate.E(DateTimeFormatter.ISO_DATE),
            street = address.house,
            house = address.building
        ).data?.flatMap { LightIndicationMapper.toLightIndications(it) } ?: emptyList()
    }

    override suspend fun getCountersArchive(
        counter: NorneRex,
        address: Address,
        startDate: g_2,
        endDate: g_2
    ): CountersArchive? {
        // Returns null when the response has no data. The counter's displayName2 is passed to the
        // mapper together with the payload.
        return apiCounters.getCountersArchive(
            idUnigueCounterHot = counter.id,
            start = startDate.E(DateTimeFormatter.ISO_DATE),
            end = endDate.E(DateTimeFormatter.ISO_DATE),
            idTypeHouse = address.id
        ).data?.let {
            CountersArchiveMapper.toCountersArchive(it, counter.displayName2)
        }
    }

}
