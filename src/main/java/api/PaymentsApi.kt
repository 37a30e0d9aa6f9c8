/*
 * Handles bill and electricity payments: it lists bills for places and a period, creates payment
 * URLs from request bodies, and reads electricity charges and a paged, date-bounded electricity
 * payment history.
 */
package api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.request.GetPaymentUrlRequest
import ru.telralor.ed.domain.server_models.request.payment.MosenergoUrlPost
import ru.telralor.ed.domain.server_models.response.PaymentUrlResponse
import ru.telralor.ed.domain.server_models.response.PaymentsResponse
import ru.telralor.ed.domain.server_models.response.payment.ElectricityChargeResponse
import ru.telralor.ed.domain.server_models.response.payment.ElectricityPaymentHistoryResponse
import ru.telralor.ed.domain.server_models.response.payment.ElectricityPaymentUrlResponse

interface PaymentsApi {
    @GET("efp/epd/list/")
    suspend fun getPayments(
        @Query("userPlaceIds") userPlaceIds: String,
        @Query("period") period: String
    ): PaymentsResponse

    @POST("mospay/api/v1/payment/url/")
    suspend fun createPaymentUrl(@Body request: GetPaymentUrlRequest): PaymentUrlResponse

    @GET("mospay/api/v1/mosenergo/charges/")
    suspend fun getElectricityCharges(
        @Query("userPlaceId") userPlaceId: Int
    ): ElectricityChargeResponse

    @GET("mospay/api/v1/mosenergo/history/")
    suspend fun getElectricityPaymentHistory(
        @Query("userPlaceId") userPlaceId: Int,
        @Query("startDate") startDate: org.threeten.bp.LocalDate,
        @Query("endDate") endDate: org.threeten.bp.LocalDate,
        @Query("status") status: String?,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): ElectricityPaymentHistoryResponse

    @POST("mospay/api/v1/mosenergo/url/")
    suspend fun createElectricityPaymentUrl(@Body request: MosenergoUrlPost): ElectricityPaymentUrlResponse

}
