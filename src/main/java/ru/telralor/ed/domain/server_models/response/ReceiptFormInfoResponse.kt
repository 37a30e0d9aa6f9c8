/*
 * Gson target whose "data" field holds one string, null when absent.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ReceiptFormInfoResponse(
    @SerializedName("data")
    val data: String?
)
