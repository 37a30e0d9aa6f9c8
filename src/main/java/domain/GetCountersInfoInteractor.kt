package domain

import app.nornerex.model.WaterCountersInfo
import app.remote.IndicationRepository

/** The water counters of an address (by its userPlaceId); null when it has none. */
class GetCountersInfoInteractor(private val indicationsService: IndicationRepository) {

    suspend fun execute(userPlaceId: Int): WaterCountersInfo? = indicationsService.loadPeriod(userPlaceId)
}
