/*
 * Describes the neighbor reply that Gson decodes into objects. Data holds a top-level chatUserId
 * and a list of groups. Each group is keyed by an unom and holds User entries with their
 * addresses, avatar link, guid, names and room fields. Every field is nullable, so callers must
 * handle null for any key.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import ru.telralor.ed.domain.server_models.response.common.RoomAddress

data class PersonResponse(
    @SerializedName("data") val data: Data?
) {
    data class Data(
        @SerializedName("allNeighbors") val allNeighbors: List<AllNeighbor>?,
        @SerializedName("chatUserId") val chatUserId: Int?
    ) {
        data class AllNeighbor(
            @SerializedName("unom") val unom: Int?,
            @SerializedName("users") val users: List<User>?
        ) {
            /**
             * The default of false for disableMessages applies only when Kotlin code builds a User
             * and leaves that argument out.
             */
            data class User(
                @SerializedName("chatUserId") val chatUserId: Int?,
                @SerializedName("addresses") val addresses: List<RoomAddress>?,
                @SerializedName("avatarLink") val avatarLink: String?,
                @SerializedName("guid") val guid: String?,
                @SerializedName("hasRoom") val hasRoom: Boolean?,
                @SerializedName("name") val name: String?,
                @SerializedName("nickName") val nickName: String?,
                @SerializedName("roomId") val roomId: Int?,
                @SerializedName("disableMessages") val disableMessages: Boolean? = false
            )
        }
    }
}
