/*
 * Describes the Gson-mapped payload for a list of subjects. Every field is nullable, so a missing
 * JSON key stays null. Each item's payable and type enums carry display labels, which formType
 * merges into one string.
 */
package ru.telralor.ed.domain.server_models.response

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class SubjectsResponse(
    @SerializedName("data")
    val `data`: List<Data>?
) {
    data class Data(
        @SerializedName("active")
        val active: Boolean?,
        @SerializedName("category")
        val category: Category?,
        @SerializedName("edc_id")
        val edcId: Int?,
        @SerializedName("id")
        val id: Int?,
        @SerializedName("location")
        val location: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("ng_id")
        val ngId: Any?,
        @SerializedName("object")
        val objectX: Object?,
        @SerializedName("payable")
        val payable: Payable?,
        @SerializedName("source")
        val source: String?,
        @SerializedName("type")
        val type: Type?,
        @SerializedName("with_photo")
        val withPhoto: Any?
    ) {
        data class Category(
            @SerializedName("id")
            val id: Int?,
            @SerializedName("name")
            val name: String?
        )

        data class Object(
            @SerializedName("id")
            val id: Int?,
            @SerializedName("name")
            val name: String?
        )

        /**
         * Gson matches these constants by their names, not by value; value is only the label that
         * is shown.
         */
        enum class Payable(val value: String) {
            FREE("Бесплатно"),
            PAID("Платно"),
            CONTRAVERSIAL("Бесплатная/платная");
        }

        enum class Type(val value: String) {
            PROBLEM("Проблема"),
            SERVICE("Услуга"),
            ACCIDENT("Авария");
        }

        // Joins the type label and the lower-cased payable label, using whichever is present.
        fun formType(): String {
            // When both are present, PROBLEM with PAID gives "Проблема, платно", with the payable
            // part lower-cased by the default locale.
            return when {
                // With no payable label the result is the type label, or an empty string when type
                // is null too; for example, payable null and type SERVICE gives "Услуга".
                payable?.value.isNullOrEmpty() -> type?.value.orEmpty()
                // This branch is reached only when payable's label is non-empty, so the !! cannot
                // throw here.
                type?.value.isNullOrEmpty() -> payable?.value!!
                else -> "${type?.value}, ${payable?.value?.lowercase(Locale.getDefault())}"
            }
        }
    }
}
