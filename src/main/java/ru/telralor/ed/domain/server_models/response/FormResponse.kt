/*
 * Describes the JSON body of a form response for Gson: an optional data block with form metadata,
 * its list of fields, and the options for each field. Fields and options implement ItemIdentity,
 * which gives an id built from the name (plus the type, for fields) and a hash that changes
 * whenever any constructor value changes.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import model.ItemIdentity
import ru.telralor.ed.environment.enums.FieldType

data class FormResponse(
    @SerializedName("data") val data: Data?,
) {
    data class Data(
        @SerializedName("category") val category: String?,
        @SerializedName("fields") val fields: List<FieldResponse>?,
        @SerializedName("object") val objectX: String?,
        @SerializedName("source") val source: String?,
        @SerializedName("subject") val subject: String?,
        @SerializedName("subject_id") val subjectId: Int?,
        @SerializedName("type") val type: String?,
    ) {

        data class FieldResponse (
            @SerializedName("condition") val condition: String?,
            @SerializedName("description") val description: Any?,
            @SerializedName("name") val name: String?,
            @SerializedName("options") val options: List<Option>?,
            @SerializedName("required") val required: Boolean?,
            @SerializedName("title") val title: String?,
            @SerializedName("type") val type: FieldType?,
        ): ItemIdentity {
            /**
             * A null name or null type is written out as "null", so two unnamed fields of the same
             * type get the same id.
             */
            override val itemId: String get() =
                name + "-" + type
            override val itemHash: Int get() =
                hashCode()
        }

    }

    data class Option(
        @SerializedName("name") val name: String?,
        @SerializedName("value") val value: String?,
        var isChecked: Boolean = false,
    ) : Serializable, ItemIdentity {
        override val itemId: String get() =
            name.toString()
        /**
         * isChecked is a constructor property, so toggling it changes itemHash while itemId stays
         * the same.
         */
        override val itemHash: Int get() =
            hashCode()
    }
}
