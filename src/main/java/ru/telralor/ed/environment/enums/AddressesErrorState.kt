/*
 * States that Gson reads and writes under names equal to the constants; Keep preserves those
 * names.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class AddressesErrorState {
    @SerializedName("UPDATE")
    UPDATE,
    @SerializedName("RETURN")
    RETURN,
    @SerializedName("NORMAL")
    NORMAL,
    @SerializedName("QUIT")
    QUIT
}
