/*
 * News placement, top or bottom, in lowercase Gson form.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class NewsType {
    @SerializedName("top") TOP, @SerializedName("bottom") BOTTOM;
}
