/*
 * Checks files being added to a poll. It first counts every file already on the poll, on its
 * created questions and on their answer items, plus the new files, against a cap of ten. Then it
 * checks each new file's size against 20 MiB and its extension against an allowlist. It returns
 * the first failure as an ElectricityIndicationState, or null when every check passes.
 */
package app.download

import app.attachment.PollQuestionPageItem
import app.file.LocalFile
import app.model.Question
import app.upload2.NewPollDto
import model.ApiResult as ElectricityIndicationState

class AttachmentValidator : AttachedFileVerifier {

    private val maxFileSizeMb = 20
    private val maxFileCount = 10


    override val mimeTypes: Array<String> by lazy {
        arrayOf(
            "image/png",                                                                // png
            "image/jpeg",                                                               // jpg, jpeg
            "application/pdf",                                                          // pdf
            "application/doc",                                                          // doc
            "application/msword",                                                       // word
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"   // docx
        )
    }

    /**
     * Compared with the lowercased file extension, so "PNG" passes, and handed back inside
     * ExtensionsFailure.
     */
    val allowedExtensions: List<String> by lazy {
        listOf("png", "jpg", "jpeg", "pdf", "doc", "docx")
    }

    override fun validate(newPoll: NewPollDto, newFiles: List<LocalFile>): ElectricityIndicationState? {

        var totalFiles = newPoll.attachedFiles.size
        newPoll.createdQuestions?.let { questions ->
            for (q: Question in questions) {
                totalFiles += q.attachedFiles.size
                // Answer-item files exist only on PollQuestionPageItem, and each answer with a
                // non-null attachedFile adds one.
                if (q is PollQuestionPageItem) {
                    for (pq in q.answerItems) {
                        if (pq.attachedFile != null) {
                            totalFiles += 1
                        }
                    }
                }
            }
        }
        totalFiles += newFiles.size
        // Example: 3 poll files, 5 question files and 3 new files give 11, which is over 10, so
        // this failure returns before any size or extension check.
        if (totalFiles > maxFileCount) {
            return ElectricityIndicationState.FileAmountFailure(maxFileCount)
        }

        // Returns on the first bad file, so any files after it are not checked.
        for (file in newFiles) {
            // Fractional division keeps the remainder: a 20.9 MiB file gives 20.9 and exceeds the 20 limit.
            val fileSizeInmegabytes = file.size / 1024.0 / 1024.0
            if (fileSizeInmegabytes > maxFileSizeMb) {
                return ElectricityIndicationState.FileSizeFailure(file, maxFileSizeMb)
            }
            val ext = file.extension.lowercase()
            if (!allowedExtensions.contains(ext)) {
                return ElectricityIndicationState.ExtensionsFailure(file, allowedExtensions)
            }
        }


        return null
    }
}
