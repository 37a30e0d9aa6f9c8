package app.download

import app.file.UploadingProgress
import app.upload2.NewPollDto
import ru.telralor.ed.domain.server_models.request.CreatePollRequest

/** Uploads the files of a new poll and puts the uploaded references into its creation request. */
interface PollUploader {

    /** Receives the upload progress; null stops the reports. */
    fun setProgressListener(listener: ((UploadingProgress) -> Unit)?)

    suspend fun uploadAttachments(poll: NewPollDto, request: CreatePollRequest)
}
