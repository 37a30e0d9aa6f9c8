/*
 * Wraps a single claim under data, reusing the Claim type nested in ClaimsResponse.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName

data class ClaimResponse(
    @SerializedName("data")
    val claim: ClaimsResponse.Claim?
)
