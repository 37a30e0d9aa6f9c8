/*
 * Turns a NewPollDto into the request body for creating a poll, with Gson writing each property
 * under its @SerializedName key. The create method reads up to three attached documents through
 * the content resolver and embeds them as Base64 text. It copies the plain poll fields as they are
 * and converts each question page item into a CreatePollQuestion. The per-poll and per-answer file
 * lists start as null and are declared var, so they can be assigned after the object is built.
 */
package ru.telralor.ed.domain.server_models.request

import android.content.Context
import android.util.Base64
import app.attachment.PollQuestionPageItem
import app.ui.util.DateTimeUtils.dtfOnlyDate
import app.ui.util.DateTimeUtils.dtfOnlyDateFirstYear
import app.ui.util.readBytes
import app.ui.util.reformatDate
import app.upload2.NewPollDto
import com.google.gson.annotations.SerializedName
import answers.OssQuestionPageItem

/**
 * Most fields are nullable, and Gson leaves null fields out by default; sequenceType is sent under
 * the key "orderType".
 */
data class CreatePollRequest(
    @SerializedName("consentFile") val consentFile: FileObject?,
    @SerializedName("decisionProtocol") val decisionProtocol: FileObject?,
    @SerializedName("decisionProtocolFuture") val decisionProtocolFuture: FileObject?,
    @SerializedName("description") val description: String?,
    @SerializedName("futureDuration") val futureDuration: Int?,
    @SerializedName("locationAddress") val locationAddress: String?,
    @SerializedName("managementForm") val managementForm: String?,
    @SerializedName("materialsAcquaintanceBegin") val materialsAcquaintanceBegin: String?,
    @SerializedName("materialsAcquaintanceEnd") val materialsAcquaintanceEnd: String?,
    @SerializedName("materialsAddress") val materialsAddress: String?,
    @SerializedName("orderType") val sequenceType: String?,
    @SerializedName("otherInitiator") val otherInitiator: String?,
    @SerializedName("otherInitiatorFlatNumber") val otherInitiatorFlatNumber: String?,
    @SerializedName("otherInitiatorType") val otherInitiatorType: String?,
    @SerializedName("pollBeginDate") val pollBeginDate: String?,
    @SerializedName("pollDuration") val pollDuration: Int?,
    @SerializedName("pollFiles") var pollFiles: List<AttachFileRequest>? = null,
    @SerializedName("pollType") val pollType: String?,
    @SerializedName("protocolFileUrl") val protocolFileUrl: String?,
    @SerializedName("questions") val questions: List<CreatePollQuestion>?,
    @SerializedName("receiptFormsInfo") val receiptFormsInfo: String?,
    @SerializedName("targets") val targets: String?,
    @SerializedName("themeId") val themeId: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("userPlaceId") val userPlaceId: Int?,
) {
    // The attachment is serialized as "file" and stays null unless it is assigned later.
    data class Answer(
        @SerializedName("text") val text: String,
        @SerializedName("file") var fileAttachment: AttachFileRequest? = null
    )
    // Without @SerializedName, Gson uses the property names as keys; file holds the Base64 text of
    // the whole document.
    data class FileObject(
        val extension: String?,
        val file: String?,
        val name: String?
    )

    // Every property has a null default, so each kind of question page fills only the fields it
    // has; answers go out under the key "newAnswers".
    data class CreatePollQuestion(
        @SerializedName("newAnswers") val answers: List<Answer>? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("questionFiles") var filesAttachment: List<AttachFileRequest>? = null,
        @SerializedName("theme_id") val themeId: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("type_id") val typeId: String? = null
    )

    companion object {
        /**
         * Returns null for a missing file, but throws IllegalArgumentException when the URI cannot
         * be opened, and that exception escapes from create.
         */
        private fun createFileObject(file: UploadFile?, context: Context): FileObject? {
            if (file == null) return null

            // openInputStream can return null, and the elvis operator turns that case into the
            // exception.
            val inputStream = context.contentResolver.openInputStream(file.localUri)
                ?.buffered() ?: throw IllegalArgumentException("Error reading file")
            // The whole file is held in memory before encoding, and Base64 output is about a third
            // larger than the input.
            val inputBytes = inputStream.readBytes()
            inputStream.close()

            // The extension is the text after the last dot: "protocol.pdf" gives "pdf". A name
            // without a dot gives lastIndexOf -1 + 1 = 0, so the whole name is used.
            return FileObject(
                extension = file.name?.substring(file.name.lastIndexOf(".") + 1),
                file = Base64.encodeToString(inputBytes, Base64.NO_WRAP),
                name = file.name
            )
        }

        /**
         * Only the first file of each attachment list is sent. pollBeginDate is converted from the
         * dtfOnlyDate pattern to the dtfOnlyDateFirstYear pattern. targets falls back to "owners"
         * when no audience is chosen. Question items of any other type map to null, and mapNotNull
         * drops them.
         */
        fun create(newPollDto: NewPollDto, context: Context): CreatePollRequest {
            return CreatePollRequest(
                consentFile = createFileObject(newPollDto.consentFile?.firstOrNull(), context),
                decisionProtocol = createFileObject(
                    newPollDto.decisionProtocol?.firstOrNull(),
                    context
                ),
                decisionProtocolFuture = createFileObject(
                    newPollDto.decisionProtocolFuture?.firstOrNull(),
                    context
                ),
                description = newPollDto.description,
                futureDuration = newPollDto.futureDuration,
                locationAddress = newPollDto.additionalUserInfo?.data?.resedentialAddress,
                managementForm = newPollDto.managementForm,
                materialsAcquaintanceBegin = newPollDto.startTimeMeetingMaterials,
                materialsAcquaintanceEnd = newPollDto.endTimeMeetingMaterials,
                materialsAddress = newPollDto.addressFamiliarization,
                sequenceType = newPollDto.priorityType?.first,
                otherInitiator = newPollDto.otherInitiator,
                otherInitiatorFlatNumber = newPollDto.otherInitiatorFlat,
                otherInitiatorType = newPollDto.initiatorType?.value,
                pollBeginDate = newPollDto.beginDate?.reformatDate(dtfOnlyDate, dtfOnlyDateFirstYear),
                pollDuration = newPollDto.duration,
                pollFiles = null,
                pollType = newPollDto.pollType?.value,
                protocolFileUrl = newPollDto.protocolFileUrl,
                questions = newPollDto.questions?.mapNotNull { item ->
                    when (item) {
                        is PollQuestionPageItem -> {
                            // Answers with empty text are dropped before mapping, so the inputs
                            // "Yes", "" and "No" produce two answers. typeId takes the selected
                            // answer value.
                            CreatePollQuestion(
                                answers = item.answerItems.filter { it.answerText.isNotEmpty() }
                                    .map {
                                        // The second argument sets fileAttachment to null by
                                        // position.
                                        Answer(
                                            text = it.answerText,
                                            null
                                        )
                                    },
                                title = item.question,
                                typeId = item.selectedAnswerValue
                            )
                        }

                        is OssQuestionPageItem -> {
                            // This question type carries a description and a theme id turned into
                            // a string, and has no answers and no typeId.
                            CreatePollQuestion(
                                description = item.description,
                                themeId = item.selectedThemeItem?.id?.toString(),
                                title = item.question
                            )
                        }

                        else -> null
                    }
                },
                receiptFormsInfo = newPollDto.receiptFormsInfo,
                targets = newPollDto.audience?.first ?: "owners",
                themeId = newPollDto.themeId,
                title = newPollDto.title,
                userPlaceId = newPollDto.address?.userPlaceId
            )
        }
    }
}
