package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The poll form dictionaries: each map goes from a server code to its display name, except
 * questionThemes, which maps a theme id to the theme.
 */
data class FormListResponse(
    @SerializedName("data")
    val data: Data?
) {

    data class Data(
        @SerializedName("audienceTypes")
        val audienceTypes: Map<String, String>?,
        @SerializedName("questionTypes")
        val questionTypes: Map<String, String>?,
        @SerializedName("sequenceTypes")
        val sequenceTypes: Map<String, String>?,
        @SerializedName("questionThemes")
        val questionThemes: Map<String, QuestionTheme>?
    ) {

        /**
         * A theme of OSS questions. Root themes (groups) have no parent; a parent of -999 marks a
         * theme offered in every group.
         */
        data class QuestionTheme(
            @SerializedName("id")
            val id: Int?,
            @SerializedName("parent")
            val parent: Int?,
            @SerializedName("title")
            val title: String
        ) : Parcelable {

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeValue(id)
                out.writeValue(parent)
                out.writeString(title)
            }

            companion object CREATOR : Parcelable.Creator<QuestionTheme> {
                override fun createFromParcel(parcel: Parcel): QuestionTheme = QuestionTheme(
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readString().orEmpty()
                )

                override fun newArray(size: Int): Array<QuestionTheme?> = arrayOfNulls(size)
            }
        }
    }
}
