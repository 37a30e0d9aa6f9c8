/*
 * Kinds of relation to an address. Gson reads and writes them under names equal to the constants,
 * and Keep stops shrinking from renaming them.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class AddressStatus {
    @SerializedName("OWNER")
    OWNER,
    @SerializedName("REGISTERED")
    REGISTERED,
    @SerializedName("LIVES")
    LIVES,
    @SerializedName("UNOFFICIAL")
    UNOFFICIAL,
    @SerializedName("OTHER")
    OTHER,
    @SerializedName("RESIDENCE")
    RESIDENCE,
    @SerializedName("REGISTRATION")
    REGISTRATION
}
