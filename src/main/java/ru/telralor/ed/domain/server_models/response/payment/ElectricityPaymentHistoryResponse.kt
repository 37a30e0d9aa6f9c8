/*
 * Gson model of a paged payment history: data holds the records of one page and meta a
 * PageDataResponse describing the paging. Each Data record mixes plain strings with typed fields,
 * the PaymentsType and PaymentStatus enums and threeten LocalDate values imported as CalendarDate.
 * Parsing these fields therefore relies on how the Gson instance in use maps those types.
 */
package ru.telralor.ed.domain.server_models.response.payment

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate as CalendarDate
import ru.telralor.ed.environment.enums.PaymentStatus
import ru.telralor.ed.domain.server_models.response.common.PageDataResponse
import ru.telralor.ed.environment.enums.PaymentsType

data class ElectricityPaymentHistoryResponse(
    @SerializedName("data")
    val data: List<Data>?,
    @SerializedName("meta")
    val meta: PageDataResponse?
) {
    /**
     * Amounts are Float, with insuranceAmount kept as its own field rather than folded into
     * amount.
     */
    data class Data(
        @SerializedName("userPlaceId")
        val userPlaceId: Int?,
        @SerializedName("amount")
        val amount: Float?,
        @SerializedName("epdType")
        val epdType: PaymentsType?,
        @SerializedName("insuranceAmount")
        val insuranceAmount: Float?,
        @SerializedName("paymentDate")
        val paymentDate: CalendarDate?,
        @SerializedName("paymentName")
        val paymentName: String?,
        @SerializedName("paymentWay")
        val paymentWay: String?,
        @SerializedName("period")
        val period: CalendarDate?,
        @SerializedName("status")
        val status: PaymentStatus?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("uin")
        val uin: String?
    )
}
