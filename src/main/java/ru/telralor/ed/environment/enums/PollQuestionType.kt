/*
 * Poll question kinds that Gson serializes as radiobutton and checkbox, each with a string
 * resource id for its title.
 */
package ru.telralor.ed.environment.enums

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import ru.telralor.ed.R

@Keep
enum class PollQuestionType(@StringRes val title: Int) {
    @SerializedName("radiobutton")
    RADIO_BUTTON(R.string.one_option),
    @SerializedName("checkbox")
    CHECKBOX(R.string.multiple_option);
}
