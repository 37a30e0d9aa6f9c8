package pdf

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import model.ListItem

/**
 * Holds only a nullable title; PdfEntity holds a list of these (parcelled with it).
 */
@Parcelize
data class Title(
    val title: String?,
) : Parcelable, ListItem
