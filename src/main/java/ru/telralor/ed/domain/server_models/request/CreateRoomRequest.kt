/*
 * Builds the body for creating a room. create always wraps the single interlocutor, even a null
 * one, in a one-element list, fixes type to 1 and passes unom through unchanged.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

data class CreateRoomRequest(
    @SerializedName("data")
    val data: Data?
) {
    companion object {
        fun create(interlocutor: String?, unom: Int?): CreateRoomRequest {
            return CreateRoomRequest(
                data = Data(
                    interlocutors = listOf(interlocutor),
                    type = 1,
                    unom = unom
                )
            )
        }
    }

    data class Data(
        @SerializedName("interlocutors")
        val interlocutors: List<String?>?,

        @SerializedName("type")
        val type: Int?,

        @SerializedName("unom")
        val unom: Int?
    )
}
