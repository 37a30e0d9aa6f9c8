/*
 * Enum that Gson writes as a plain string. Each SerializedName value equals its constant's name,
 * so renaming a constant in code leaves the JSON value unchanged.
 */
package ru.telralor.ed.domain.server_models.request

import com.google.gson.annotations.SerializedName

enum class RateTypeRequest {
    @SerializedName("ISSUE")
    ISSUE,

    @SerializedName("UO_MESSAGE")
    UO_MESSAGE,

    @SerializedName("ANN")
    ANN,

    @SerializedName("POLL_ANSWER")
    POLL_ANSWER,

    @SerializedName("OSS_ANSWER")
    OSS_ANSWER,

    @SerializedName("ADDRESS_ADD")
    ADDRESS_ADD,

    @SerializedName("NEIGHBORS")
    NEIGHBORS
}
