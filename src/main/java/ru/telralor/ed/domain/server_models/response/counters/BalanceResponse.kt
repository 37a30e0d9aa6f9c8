/*
 * Balance response that Gson fills by reading each upper-case JSON key named in @SerializedName
 * into the readable Kotlin property below it.
 */
package ru.telralor.ed.domain.server_models.response.counters

import com.google.gson.annotations.SerializedName
import model.PollDate

data class BalanceResponse(
    val data: Data?
) {
    /**
     * Every property is nullable, so callers must handle absent values; the amounts are Float, and
     * the three period dates use PollDate.
     */
    data class Data(
        @SerializedName("ID_KNG")
        val bookId: Long?,
        @SerializedName("NM_ABN")
        val numberAccount: Long?,
        @SerializedName("DT_ST")
        val dateStartPeriod: PollDate?,
        @SerializedName("DT_EN")
        val dateEndPeriod: PollDate?,
        @SerializedName("DT_RAS")
        val datePeriodKs: PollDate?,
        @SerializedName("SM_DOLG")
        val payLastBill: Float?,
        @SerializedName("SM_PAY")
        val sumPay: Float?,
        @SerializedName("SM_RETURNS")
        val sumReturns: Float?,
        @SerializedName("SM_RAS")
        val sumCurrent: Float?,
        @SerializedName("SM_TRANS")
        val sumRolls: Float?,
        @SerializedName("SM_BALANCE")
        val balance: Float?,
    )
}
