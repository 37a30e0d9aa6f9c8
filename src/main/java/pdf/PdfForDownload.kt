/*
 * List item with a nullable id, title and original, compared by value.
 */
package pdf

import model.ListItem

data class PdfForDownload(
    val id: Int?,
    val title: String?,
    val original: String?
) : ListItem
