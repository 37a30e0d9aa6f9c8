/*
 * One archived reading, mapped from the JSON keys indication and period; either may be null.
 */
package ru.telralor.ed.domain.server_models.response.counters

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate

data class IndicationResponse(
        @SerializedName("indication") val indication: Float?,
        @SerializedName("period") val period: LocalDate?
)
