package domain

import app.nornerex.model.NorneRexForm
import app.nornerex.model.WaterCountersInfo
import app.remote.IndicationRepository

/** Sends one water reading; the returned form carries the new last value or the error. */
class AddIndicationUseCase(private val indicationsService: IndicationRepository) {

    suspend fun execute(form: NorneRexForm, info: WaterCountersInfo): NorneRexForm =
        indicationsService.addIndication(form, info)
}
