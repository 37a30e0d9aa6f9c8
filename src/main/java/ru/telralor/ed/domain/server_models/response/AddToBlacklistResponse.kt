/*
 * Gson reads the data object into the nested Data class; data itself and both of Data's integer
 * fields are nullable.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AddToBlacklistResponse(@SerializedName("data") val data: Data?) {
    data class Data(
            @SerializedName("blacklistUser")
            val blacklistUser: Int?,
            @SerializedName("sender")
            val sender: Int?
    )
}
