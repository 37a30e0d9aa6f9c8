/*
 * Splits payment calls between ElectricityPaymentDataSource, for charges and payment links, and
 * PaymentsApi, for payment URLs and the list of payments.
 */
package app.remote

import api.PaymentsApi
import electricity2.PaymentUrlRequest
import address.Address
import paymentdata.ElectricityPaymentDataSource
import ru.telralor.ed.domain.server_models.request.GetPaymentUrlRequest

class PaymentsRepository(
    private val apiPayments: PaymentsApi,
    private val electricityPaymentDataSource: ElectricityPaymentDataSource
) {
    /**
     * The Address is passed to fetchCharge unchanged.
     */
    suspend fun createPayment(body: Address) = electricityPaymentDataSource.fetchCharge(body)
    /**
     * Returns fetchPaymentUrl's result for the given PaymentUrlRequest.
     */
    suspend fun getPaymentStatus(body: PaymentUrlRequest) = electricityPaymentDataSource.fetchPaymentUrl(body)
    suspend fun getPaymentUrl(id: GetPaymentUrlRequest) = apiPayments.createPaymentUrl(id)
    suspend fun getPayments(from: String, fromto: String) = apiPayments.getPayments(from, fromto)
}
