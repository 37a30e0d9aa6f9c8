/*
 * Models poll results per address as nested data: each address holds questions, and each question
 * holds answer variants with voter counts. All three levels are ListItems and Parcelize
 * Parcelables.
 */
package app.claims.model

import model.ListItem
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MultiAddressResult(
    val addressName: String?,
    val unom: Int?,
    val questions: List<Question>
) : ListItem, Parcelable {

    @Parcelize
    data class Question(
        val id: Long?,
        val text: String?,
        val variants: List<Variant>,
        val votersCount: Int?,
        val votersVariantsCount: Int?
    ) : ListItem, Parcelable {

        @Parcelize
        data class Variant(
            val id: Long?,
            val text: String?,
            val votersCount: Int?,
            val percent: Int?
        ) : ListItem, Parcelable
    }
}
