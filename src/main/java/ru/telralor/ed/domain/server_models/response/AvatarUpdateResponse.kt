/*
 * Gson maps the avatar update reply's nullable data string into this model.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class AvatarUpdateResponse (
    @SerializedName("data")
    val data: String?,
)
