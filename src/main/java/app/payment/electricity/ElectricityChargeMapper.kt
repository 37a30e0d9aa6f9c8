/*
 * Converts a server electricity charge into the ElectricityCharge model, with a missing amount
 * becoming 0f.
 */
package app.payment.electricity

import electricity2.ElectricityCharge
import ru.telralor.ed.domain.server_models.response.payment.ElectricityChargeResponse

fun ElectricityChargeResponse.Data.toElectricityCharge() = ElectricityCharge(
        id,
        amount ?: 0f,
        userPlaceId
)
