/*
 * Counter details with its last reading, reading history, number, type name and two g_2 dates,
 * mapped from JSON by Gson.
 */
package ru.telralor.ed.domain.server_models.response.counters

import com.google.gson.annotations.SerializedName
import fb.g_2

/**
 * counterId is the only non-nullable property here, while every other one must be null-checked.
 */
data class CounterResponse(
    @SerializedName("lastIndication")
    val lastIndication: IndicationResponse?,
    @SerializedName("checkUpDate")
    val checkupDate: g_2?,
    @SerializedName("counterId")
    val counterId: Long,
    @SerializedName("endDate")
    val endDate: g_2?,
    @SerializedName("indications")
    val indications: List<IndicationResponse>?,
    @SerializedName("num")
    val num: String?,
    @SerializedName("typeName")
    val typeName: String?
)
