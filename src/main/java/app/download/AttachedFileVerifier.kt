/*
 * Contract for checking a poll's new files against allowed MIME types, returning a nullable
 * ElectricityIndicationState.
 */
package app.download

import app.file.LocalFile
import app.upload2.NewPollDto
import model.ApiResult as ElectricityIndicationState

interface AttachedFileVerifier {
    val mimeTypes: Array<String>
    fun validate(newPoll: NewPollDto, newFiles: List<LocalFile>): ElectricityIndicationState?
}
