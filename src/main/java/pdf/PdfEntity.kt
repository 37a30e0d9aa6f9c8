/*
 * Parcelable list item wrapping a nullable list of Parcelable Title entries.
 */
package pdf

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import model.ListItem

@Parcelize
data class PdfEntity(
    val data: List<Title>?
) : Parcelable, ListItem
