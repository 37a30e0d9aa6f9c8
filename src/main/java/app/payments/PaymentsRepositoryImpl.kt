/*
 * Serves electricity payment data by calling the payments API and mapping its responses into
 * domain models. Creating a payment URL and looking up a charge are single calls. The history
 * query runs the profile fetch and the history request concurrently inside one coroutine scope. It
 * then joins each payment to the profile address with the same userPlaceId.
 */
package app.payments

import api.PaymentsApi
import app.payment.electricity.toElectricityCharge
import app.payment.electricity.toElectricityPayment
import app.payment.electricity.toMosenergoUrlPost
import app.payment.electricity.toUrlModel
import address.toDomain
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import electricity2.ElectricityCharge
import electricity2.ElectricityPaymentUrl
import electricity2.PaymentHistory
import electricity2.PaymentUrlRequest
import org.threeten.bp.LocalDate
import paymentdata.ElectricityPaymentDataSource
import profile.ProfileDataSource
import page.mapping.toPageInfo
import address.Address

class PaymentsRepositoryImpl(
    private val apiPayments: PaymentsApi,
    private val profileDataSource: ProfileDataSource
) : ElectricityPaymentDataSource {



    override suspend fun fetchPaymentUrl(request: PaymentUrlRequest): ElectricityPaymentUrl {
        val post = request.toMosenergoUrlPost()
        return apiPayments.createElectricityPaymentUrl(post)
            .toUrlModel()
    }

    override suspend fun fetchCharge(address: Address): ElectricityCharge? {
        // A response with null data yields null rather than an empty charge.
        return apiPayments.getElectricityCharges(address.userPlaceId)
            .data?.toElectricityCharge()
    }


    override suspend fun fetchPaymentHistory(
        userPlaceId: Int,
        dateFrom: LocalDate,
        dateTo: LocalDate,
        status: String?,
        page: Int,
        pageSize: Int
    ): PaymentHistory = coroutineScope {
        // Both async calls start before either is awaited, so the two requests overlap; if one
        // fails, coroutineScope cancels the other and rethrows.
        val deferredAddresses = async { profileDataSource.getUserInfo() }
        val deferredHistory = async {
            apiPayments.getElectricityPaymentHistory(
                userPlaceId,
                dateFrom,
                dateTo,
                status,
                page,
                pageSize
            )
        }

        // A null user info gives an empty address list.
        val addresses = deferredAddresses.await()?.addresses.orEmpty()
        val history = deferredHistory.await()

        // An entry whose address is no longer in the profile is shown without an address.
        PaymentHistory(
            history = history.data?.map { item ->
                val address = addresses.firstOrNull { it.userPlaceId == item.userPlaceId }?.toDomain()
                // A null data list yields an empty history, and null meta leaves pageData null.
                item.toElectricityPayment(address)
            } ?: emptyList(),
            pageData = history.meta?.toPageInfo()
        )
    }
}
