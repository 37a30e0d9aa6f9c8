package ru.telralor.ed.domain.server_models.response.chats

import com.google.gson.annotations.SerializedName

/**   Модель для ответа с сервера при проверке можно ли отправлять сообщение  */

data class CheckUserBlockedResponse(
    @SerializedName("data")
    val data: Data?
) {

    /**
     * Every field is nullable because Gson leaves absent keys null, so check canWrite for null.
     */
    data class Data (
        @SerializedName("canWrite")
        val canWrite: Boolean?,
        @SerializedName("rejectWriteReason")
        val rejectWriteReason: String?,
        @SerializedName("roomId")
        val roomId: Int?
    )
}
