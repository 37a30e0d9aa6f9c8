package pdf

import model.ListItem

/**
 * Holds only a nullable title; PdfEntity holds a list of these.
 */
data class Title(
    val title: String?,
) : ListItem
