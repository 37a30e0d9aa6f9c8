/*
 * Builds the request body for creating an owner poll from a NewPollDto. Gson writes each field
 * under its @SerializedName key. The companion's create copies the DTO values and reformats the
 * begin date. It also turns each question page item into a nested question object. pollFiles and
 * questionFiles are vars that create leaves null, so any attachments are set on the built object
 * afterwards.
 */
package ru.telralor.ed.domain.server_models.request

import app.attachment.PollQuestionPageItem
import answers.OssQuestionPageItem
import app.ui.util.DateTimeUtils
import app.upload2.NewPollDto
import com.google.gson.annotations.SerializedName

data class CreateOwnerMessageRequest(
    @SerializedName("description") val description: String?,
    @SerializedName("futureDuration") val futureDuration: Int?,
    @SerializedName("locationAddress") val locationAddress: String?,
    @SerializedName("managementForm") val managementForm: String?,
    @SerializedName("materialsAcquaintanceBegin") val materialsAcquaintanceBegin: String?,
    @SerializedName("materialsAcquaintanceEnd") val materialsAcquaintanceEnd: String?,
    @SerializedName("materialsAddress") val materialsAddress: String?,
    @SerializedName("orderType") val orderType: String?,
    @SerializedName("otherInitiator") val otherInitiator: String?,
    @SerializedName("otherInitiatorFlatNumber") val otherInitiatorFlatNumber: String?,
    @SerializedName("pollBeginDate") val pollBeginDate: String?,
    @SerializedName("pollDuration") val pollDuration: Int?,
    @SerializedName("pollType") val pollType: String?,
    @SerializedName("protocolFileUrl") val protocolFileUrl: String?,
    @SerializedName("questions")  val questions: List<CreateOwnerMessageQuestion>?,
    @SerializedName("receiptFormsInfo") val receiptFormsInfo: String?,
    @SerializedName("targets") val targets: String?,
    @SerializedName("themeId") val themeId: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("userPlaceId") val userPlaceId: Int?,
    @SerializedName("pollFiles") var pollFiles: List<AttachFileRequest>? = null
) {

    /**
     * One question entry. Its keys mix snake_case (theme_id, type_id) with camelCase, unlike the
     * outer request. Every field defaults to null, so each question kind fills only the fields it
     * has.
     */
    data class CreateOwnerMessageQuestion(
        @SerializedName("answers") val answers: List<String>?  = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("theme_id") val themeId: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("type_id") val typeId: String? = null,
        @SerializedName("questionFiles") var questionFiles: List<AttachFileRequest>? = null
    )

    companion object {
        /**
         * Maps a DTO to a request one field at a time, with no validation. Any null in the DTO
         * stays null in the request, except targets, which has a fallback.
         */
        fun create(newPollDto: NewPollDto): CreateOwnerMessageRequest {
            val pollType = newPollDto.pollType?.value
            val themeId = newPollDto.themeId
            val title = newPollDto.title
            val description = newPollDto.description
            // The date is reparsed from the dtfOnlyDate pattern into the dtfOnlyDateFirstYear
            // pattern. A null beginDate skips the call and gives a null pollBeginDate.
            val pollBeginDate = newPollDto.beginDate?.let {
                DateTimeUtils.reformatDate(it, DateTimeUtils.dtfOnlyDate, DateTimeUtils.dtfOnlyDateFirstYear)
            }
            val pollDuration = newPollDto.duration
            // The elvis covers two cases: a null audience and an audience whose first element is
            // null. Both send "owners".
            val targets = newPollDto.audience?.first ?: "owners"
            // mapNotNull drops any item that is neither question kind. A null question list stays
            // null instead of becoming an empty list.
            val questions = newPollDto.questions?.mapNotNull {
                when (it) {
                    is PollQuestionPageItem -> {
                        // Poll items send an answer list and a type, and no description or theme.
                        // Answers with empty text are filtered out, so a question with three
                        // answer rows and one blank one sends two answers. Whitespace-only text is
                        // not empty and is kept.
                        CreateOwnerMessageQuestion(
                            title = it.question,
                            description = null,
                            themeId = null,
                            typeId = it.selectedAnswerValue,
                            answers = it.answerItems
                                .filter { it.answerText.isNotEmpty() }
                                .map { it.answerText },
                        )
                    }
                    is OssQuestionPageItem -> {
                        // These items send a description and the selected theme's id as a string,
                        // but no answers or type. A missing theme gives a null themeId.
                        CreateOwnerMessageQuestion(
                            title = it.question,
                            description = it.description,
                            themeId = it.selectedThemeItem?.id?.toString(),
                            typeId = null,
                            answers = null,
                        )
                    }
                    else -> null
                }
            }
            val materialsAcquaintanceBegin = newPollDto.startTimeMeetingMaterials
            val materialsAcquaintanceEnd = newPollDto.endTimeMeetingMaterials
            val materialsAddress = newPollDto.addressFamiliarization
            // Only the first element of priorityType is sent.
            val orderType = newPollDto.priorityType?.first
            val futureDuration = newPollDto.futureDuration
            val managementForm = newPollDto.managementForm
            val protocolFileUrl = newPollDto.protocolFileUrl
            // The chained safe calls give null when any link in the chain is null.
            val userPlaceId = newPollDto.address?.userPlaceId
            val locationAddress = newPollDto.additionalUserInfo?.data?.resedentialAddress
            val otherInitiator = newPollDto.otherInitiator
            val otherInitiatorFlatNumber = newPollDto.otherInitiatorFlat
            val receiptFormsInfo = newPollDto.receiptFormsInfo
            // pollFiles is not passed, so it takes its default of null.
            return CreateOwnerMessageRequest(
                description = description,
                futureDuration = futureDuration,
                locationAddress = locationAddress,
                managementForm = managementForm,
                materialsAcquaintanceBegin = materialsAcquaintanceBegin,
                materialsAcquaintanceEnd = materialsAcquaintanceEnd,
                materialsAddress = materialsAddress,
                orderType = orderType,
                otherInitiator = otherInitiator,
                otherInitiatorFlatNumber = otherInitiatorFlatNumber,
                pollBeginDate = pollBeginDate,
                pollDuration = pollDuration,
                pollType = pollType,
                protocolFileUrl = protocolFileUrl,
                questions = questions,
                receiptFormsInfo = receiptFormsInfo,
                targets = targets,
                themeId = themeId,
                title = title,
                userPlaceId = userPlaceId
            )
        }
    }
}
