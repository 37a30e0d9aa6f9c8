/*
 * Wraps the counters API for meter readings, balances and account lookups. Each method turns an
 * Address, counter form or payer code into request parameters, calls one endpoint and maps the
 * response payload into domain models. Nullable account fields are sent as empty strings. A
 * missing payload becomes null, an empty list or a fallback result, depending on the method. Only
 * sendIndication consults the period rule, so water readings are tied to the period current at the
 * moment of sending.
 */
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
import counter.mapping.toAddIndicationRequest
import counter.mapping.toBalance
import counter.mapping.toCountersArchive
import counter.mapping.toElectricityIndication
import counter.mapping.toLightIndications
import counter.mapping.toPayerAccount
import counters.CounterRepository
import fb.g_2
import address.Address
import org.threeten.bp.format.DateTimeFormatter
import ru.telralor.ed.domain.server_models.response.counters.AddIndicationResponse

class CounterRepositoryImpl(
    private val apiCounters: CountersApi,
    private val waterPeriodService: EdgeDaysRule
) : CounterRepository {
    override suspend fun sendIndications(
        indications: ElectricityIndications
    ): AddIndicationsResult {
        // Readings t1 to t3 are sent in one call alongside the account fields. A response without
        // data yields a fallback AddIndicationsResult rather than null, so callers always get a
        // result.
        return indications.address.let {
            apiCounters.addElectricityIndication(
                userPlaceId = it.userPlaceId,
                fls = it.fls.orEmpty(),
                mesFls = it.mesFls.orEmpty(),
                mesFlsCounterNumber = it.mesFlsCounterNumber.orEmpty(),
                t1 = indications.t1,
                t2 = indications.t2,
                t3 = indications.t3
            ).data?.toElectricityIndication() ?: AddIndicationsResult(0, "")
        }
    }

    override suspend fun sendIndication(
        counter: NorneRexForm,
        info: WaterCountersInfo
    ): AddIndicationResponse {
        // The form is mapped to a request stamped with the water period current now, and
        // userPlaceId is converted to Long, staying null when absent. The raw response is returned
        // as is, without unwrapping data.
        return counter
            .toAddIndicationRequest(waterPeriodService.currentPeriod())
            .let { request ->
                apiCounters.addIndications(
                    period = request.period,
                    counterId = request.counterId,
                    indication = request.indication,
                    fls = info.fls.orEmpty(),
                    mesFls = info.mesFls.orEmpty(),
                    userPlaceId = info.userPlaceId?.toLong()
                )
            }
    }

    override suspend fun getBalance(
        address: Address
    ): Balance? {
        // Returns null when the balance response has no data.
        return with(address){
            apiCounters.getBalance(
                userPlaceId = userPlaceId,
                fls = fls.orEmpty(),
                mesFls = mesFls.orEmpty(),
                mesFlsCounterNumber = mesFlsCounterNumber.orEmpty()
            ).data?.toBalance()
        }
    }

    override suspend fun getCountersInfo(payerCode: Int): WaterCountersInfo? {
        // Only the first account in the response is used, and an empty or missing list gives null.
        return apiCounters.getCountersByPayerCode(payerCode)
            .data?.firstOrNull()
            ?.toPayerAccount()
    }

    override suspend fun deleteIndication(id: Long, address: Address) {
        with(address) {
            // The response is discarded, so nothing about the removal reaches the caller.
            apiCounters.removeLastValue(
                  counterId = id,
                  userPlaceId = userPlaceId,
                  fls = fls.orEmpty(),
                  mesFls = mesFls.orEmpty(),
                  mesFlsCounterNumber = mesFlsCounterNumber.orEmpty()
              )
        }
    }

    override suspend fun getHistory(address: Address): List<ElectricityZoneValue> {
        // Unlike the other account calls, fls is not sent here: only userPlaceId, mesFls and its
        // counter number identify the account. No data gives an empty list.
        return apiCounters.getLightLastIndication(
            userPlaceId = address.userPlaceId,
            mesFls = address.mesFls.orEmpty(),
            mesFlsCounterNumber = address.mesFlsCounterNumber.orEmpty()
        ).data?.toLightIndications() ?: emptyList()
    }

    override suspend fun getZoneValues(
        address: Address,
        startDate: g_2,
        endDate: g_2
    ): List<ElectricityZoneValue> {
        // Both bounds are formatted with ISO_DATE. Each returned entry expands to its own list of
        // readings, and flatMap joins them in response order, so two entries of three readings
        // give six values.
        return apiCounters.getLightAllIndications(
            userPlaceId = address.userPlaceId,
            start = startDate.format(DateTimeFormatter.ISO_DATE),
            end = endDate.format(DateTimeFormatter.ISO_DATE),
            mesFls = address.mesFls.orEmpty(),
            mesFlsCounterNumber = address.mesFlsCounterNumber.orEmpty()
        ).data?.flatMap { it.toLightIndications() } ?: emptyList()
    }

    override suspend fun collectCounterIndications(
        counter: NorneRex,
        address: Address,
        startDate: g_2,
        endDate: g_2
    ): CountersArchive? {
        // One counter's archive is requested by id over the ISO_DATE range, and its displayName2
        // is handed to the mapping. No data gives null.
        return apiCounters.getCountersArchive(
            counterId = counter.id,
            dateStart = startDate.format(DateTimeFormatter.ISO_DATE),
            dateEnd = endDate.format(DateTimeFormatter.ISO_DATE),
            userPlaceId = address.userPlaceId
        ).data?.toCountersArchive(counter.displayName2)
    }

}
