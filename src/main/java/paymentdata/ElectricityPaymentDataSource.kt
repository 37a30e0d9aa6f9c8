package paymentdata

import address.Address
import electricity2.ElectricityCharge
import electricity2.ElectricityPaymentUrl
import electricity2.PaymentHistory
import electricity2.PaymentUrlRequest
import org.threeten.bp.LocalDate

/** The electricity (Mosenergo) payment routes: the current charge, the payment page and the history. */
interface ElectricityPaymentDataSource {
    suspend fun fetchPaymentUrl(request: PaymentUrlRequest): ElectricityPaymentUrl

    suspend fun fetchCharge(address: Address): ElectricityCharge?

    /** A null status asks for payments of every status. */
    suspend fun fetchPaymentHistory(
        userPlaceId: Int,
        dateFrom: LocalDate,
        dateTo: LocalDate,
        status: String?,
        page: Int,
        pageSize: Int
    ): PaymentHistory
}
