/*
 * Wraps the data of a payment URL response in the ElectricityPaymentUrl model.
 */
package app.payment.electricity

import electricity2.ElectricityPaymentUrl
import ru.telralor.ed.domain.server_models.response.payment.ElectricityPaymentUrlResponse

fun ElectricityPaymentUrlResponse.toUrlModel() = ElectricityPaymentUrl(data)
