/*
 * Row data bound by PollHeaderPreviewDelegate: name, description and attached files.
 */
package preview

import app.file.LocalFile
import model.ListItem

data class PreviewHeaderItem(
    val name: String?,
    val description: String?,
    val attachedFiles: List<LocalFile>
) : ListItem
