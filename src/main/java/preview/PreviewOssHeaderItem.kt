/*
 * Holds OSS preview header data as a ListItem. Every text field and the official flag may be null,
 * but attachedFiles may not.
 */
package preview

import app.file.LocalFile
import model.ListItem

data class PreviewOssHeaderItem(
    val title: String?,
    val description: String?,
    val administrator: String?,
    val avatarLink: String?,
    val address: String?,
    val dateStart: String?,
    val dateEnd: String?,
    val duration: String?,
    val familiarizationAddress: String?,
    val receiptAddress: String?,
    val isOfficialAdministrator: Boolean?,
    val attachedFiles: List<LocalFile>,
) : ListItem
