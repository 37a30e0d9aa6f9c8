/*
 * Maps one record from upper-case JSON keys onto Kotlin names, in three parallel groups numbered
 * T1 to T3, each with a name, pokT value, value string and details string, plus detour,
 * install-date and significance fields.
 */
package ru.telralor.ed.domain.server_models.response.counters

import com.google.gson.annotations.SerializedName
import model.PollDate

/**
 * Every field is nullable, so a record missing any key still maps; the three pokT fields are the
 * only integers, and the two dates use PollDate.
 */
data class LightResponseData(
        @SerializedName("DT_OBRZ") val dateReadIndications: PollDate?,
        @SerializedName("NM_OBH") val nameDetour: String?,
        @SerializedName("TP_OBH") val typeDetour: String?,
        @SerializedName("NM_T1") val nameT1: String?,
        @SerializedName("NM_T2") val nameT2: String?,
        @SerializedName("NM_T3") val nameT3: String?,
        @SerializedName("POK_T1") val pokT1: Int?,
        @SerializedName("POK_T2") val pokT2: Int?,
        @SerializedName("POK_T3") val pokT3: Int?,
        @SerializedName("VL_T1") val valT1: String?,
        @SerializedName("VL_T2") val valT2: String?,
        @SerializedName("VL_T3") val valT3: String?,
        @SerializedName("PR_ZONE_T1") val detailsT1: String?,
        @SerializedName("PR_ZONE_T2") val detailsT2: String?,
        @SerializedName("PR_ZONE_T3") val detailsT3: String?,
        @SerializedName("SH_UST") val dateInstalled: PollDate?,
        @SerializedName("SH_ZNK") val counterSignificance: String?
)
