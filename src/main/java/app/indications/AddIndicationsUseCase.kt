package app.indications

import address.Address
import app.electricity.AddIndicationsResult
import app.electricity.ElectricityCounterForm
import app.remote.IndicationRepository

/** Sends the entered electricity readings of all zones of an address in one request. */
class AddIndicationsUseCase(private val indicationsService: IndicationRepository) {

    suspend operator fun invoke(forms: List<ElectricityCounterForm>, address: Address): AddIndicationsResult =
        indicationsService.validateIndications(forms, address)
}
