/*
 * Converts server responses into the models the screens use: contact names, attach requests built
 * from uploaded files, issue form fields, and neighbor info items. Most functions are single-step
 * conversions. toFormFields works in two passes: it first builds every field, then sets each
 * field's visibility from the values of the other fields.
 */
package mapping

import analytics.ChatInfo
import app.issueform.FieldCondition
import app.issueform.FormField
import app.issueform.FormValue
import app.issueform.NewIssueViewModel
import domain.UserInfo

import ru.telralor.ed.domain.server_models.request.AttachFileRequest
import ru.telralor.ed.domain.server_models.response.FormResponse
import ru.telralor.ed.domain.server_models.response.NeighborInfoItem
import ru.telralor.ed.domain.server_models.response.NeighborInfoResponse
import ru.telralor.ed.domain.server_models.response.NeighborsResponse
import ru.telralor.ed.domain.server_models.response.UploadAgFileResponse
import ru.telralor.ed.domain.server_models.response.UserInfoResponse
import ru.telralor.ed.environment.enums.FieldType

/**
 * Преобразователи ответов сервера в доменные модели.
 */
object ResponseMapper {

    /**
     * For a = "" and b = null the result is "". An empty a always falls through to b.
     */
    fun firstNonEmpty(a: String?, b: String?): String {
        return if (!a.isNullOrEmpty()) a else b ?: ""
    }

    fun NeighborsResponse.Data.Contact.ContactInfo.displayName(): String {
        return firstNonEmpty(fullName, nickName)
    }

    fun UploadAgFileResponse.Data.toAttachFileRequest(): AttachFileRequest {
        return AttachFileRequest(id, url)
    }

    fun List<UploadAgFileResponse.Data>.toAttachFileRequests(): List<AttachFileRequest> {
        return map { it.toAttachFileRequest() }
    }

    /**
     * Null or empty input yields an empty list.
     */
    fun toFormFields(response: List<FormResponse.Data.FieldResponse>?): List<FormField> {
        if (response.isNullOrEmpty()) return emptyList()

        val fields = response.map {
            // Adds a colon unless the title already ends in ? or :, and adds an asterisk for
            // required fields. For example, a required "Floor" becomes "Floor*:", a required
            // "Why?" becomes "Why?*", and an optional "Floor" becomes "Floor:".
            val title = (it.title ?: "").let { title ->
                when (val required = it.required ?: false) {
                    true -> if (title.endsWith("?") || title.endsWith(":")) "${title}*" else "$title*:"
                    false -> if (title.endsWith("?") || title.endsWith(":")) title else "$title:"
                }
            }

            val name = it.name ?: ""
            val affectedFieldIds = when {
                // These names have dependents, so their condition and dependOn are always true.
                name == "DESIRED_DATE" -> listOf("DESIRED_TIME_FROM", "DESIRED_TIME_TO")
                name == "DESIRED_TIME_FROM" -> listOf("DESIRED_TIME_TO")
                else -> emptyList()
            }

            // Fields without dependents are shown only when another field's condition refers to them
            val condition = if (affectedFieldIds.isEmpty())
                // Matches when the name appears anywhere in any field's condition text, including
                // the field's own.
                response.any { resp -> resp.condition?.contains(name) ?: false }
            else true

            // Only "NAME == VALUE" gives a FieldCondition, with both sides trimmed. "A==B==C" or
            // text without == yields null.
            val fieldCondition = it.condition?.split("==")?.map { it.trim() }?.let { values ->
                when (values.size) {
                    2 -> FieldCondition(values[0], values[1])
                    else -> null
                }
            }

            // The names ENTRANCE, FLOOR and DESCRIPTION override the server type. Otherwise a
            // missing type defaults to STRING.
            val type = when {
                (it.name == FieldType.ENTRANCE.name) -> FieldType.ENTRANCE
                (it.name == FieldType.FLOOR.name) -> FieldType.FLOOR
                (it.name == FieldType.DESCRIPTION.name) -> FieldType.DESCRIPTION
                else -> it.type ?: FieldType.STRING
            }

            FormField(
                name = name,
                title = title,
                fieldType = type,
                valueObject = when (type) {
                    // Photo fields start with one placeholder image, and boolean fields start with
                    // the text "false".
                    FieldType.PHOTO -> FormValue(images = mutableListOf(NewIssueViewModel.EMPTY_ITEM))
                    FieldType.BOOLEAN -> FormValue(text = "false")
                    else -> FormValue()
                },
                required = it.required ?: false,
                options = when (type) {
                    // Copies the server list, then puts DEFAULT_FIRST_OPTION at index 0.
                    // Multi-choice lists get no extra entry.
                    FieldType.OPTION -> it.options?.toMutableList()?.apply {
                        add(0, NewIssueViewModel.DEFAULT_FIRST_OPTION)
                    } ?: emptyList()
                    FieldType.MULTI_OPTION -> it.options?.toMutableList() ?: emptyList()
                    else -> emptyList()
                }.let { options ->
                    when {
                        it.name == "DESIRED_DATE" -> FormField.prepareOptions(options)
                        else -> options
                    }
                },
                condition = fieldCondition,
                shouldShown = condition,
                dependedFieldNames = affectedFieldIds,
                dependOn = condition
            )
        }

        // Must run after every field exists, because visibility reads the valueString of the field
        // named by the condition. It overwrites the value set above. With no condition, no field
        // matches, so null equals null and the field is shown.
        fields.forEach { field ->
            field.shouldShown = fields.firstOrNull { field.condition?.name == it.name }?.valueString == field.condition?.value
                || field.isConditionMet()
        }

        return fields
    }

    fun NeighborInfoResponse.Data.toNeighborInfoItem(
        neighborScreenData: ChatInfo.ChatArgs
    ): NeighborInfoItem {
        // A blocked value that is unknown counts as false.
        val isShownForPublish = neighborScreenData.blocked ?: false
        val isMessagesDisabled = disableMessages ?: false
        // The first chat permission is cleared when the neighbor has disabled messages. The other
        // two permissions pass through unchanged.
        return NeighborInfoItem(
            this,
            isShownForPublish,
            Triple(
                neighborScreenData.allowOpenChat.first && !isMessagesDisabled,
                neighborScreenData.allowOpenChat.second,
                neighborScreenData.allowOpenChat.third
            )
        )
    }


}
