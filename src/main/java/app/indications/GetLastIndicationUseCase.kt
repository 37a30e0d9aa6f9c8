package app.indications

import address.Address
import app.electricity.ElectricityZoneValue
import app.remote.IndicationRepository

/** The last electricity reading of each zone of an address. */
class GetLastIndicationUseCase(private val indicationsService: IndicationRepository) {

    suspend operator fun invoke(address: Address): List<ElectricityZoneValue> =
        indicationsService.loadHistory(address)
}
