/*
 * Converts one payment-history record from the server into an ElectricityPayment, attaching an
 * address that the caller supplies.
 */
package app.payment.electricity

import address.Address
import electricity2.ElectricityPayment
import electricity2.ElectricityPaymentFilter
import ru.telralor.ed.domain.server_models.response.payment.ElectricityPaymentHistoryResponse

/**
 * A missing amount becomes 0f and missing text fields become empty strings. The other fields pass
 * through as they are, and a non-null status maps to ElectricityPaymentFilter by constant name.
 */
fun ElectricityPaymentHistoryResponse.Data.toElectricityPayment(address: Address?) = ElectricityPayment(
        userPlaceId,
        address,
        amount ?: 0f,
        epdType,
        insuranceAmount,
        paymentDate,
        paymentName ?: "",
        paymentWay ?: "",
        period,
        status?.let { ElectricityPaymentFilter.valueOf(it.name) },
        title ?: "",
        uin ?: ""
)
