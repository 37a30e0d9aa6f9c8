package indications

import address.Address
import app.remote.IndicationRepository

/** Removes the last water reading of a counter (by counter id) sent in the current period. */
class GetCountersUseCase(private val indicationsService: IndicationRepository) {

    suspend fun remove(counterId: Long, address: Address) =
        indicationsService.deleteIndication(counterId, address)
}
