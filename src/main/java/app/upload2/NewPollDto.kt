/*
 * Holds the state of a poll being created as one immutable value. From the three flags inReestr,
 * isDit and definedDuration it works out which steps apply and where a step sits in its flow.
 * flowPairFor pairs a step's position with a code for the current flag combination.
 * isStepAvailable tells whether one of four particular steps belongs to that combination. The
 * object moves between Android components as a Parcelable: writeToParcel and the CREATOR's
 * createFromParcel encode and decode every field in one fixed order, so the two must always be
 * edited together.
 */
package app.upload2

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import app.model.Question
import app.file.CachedUploadFile
import app.file.LocalFile
import legal.ClientType
import ru.telralor.ed.domain.server_models.request.UploadFile
import ru.telralor.ed.domain.server_models.response.AdditionalUserInfoResponse
import ru.telralor.ed.domain.server_models.response.CreationCheckResponse.Data.CompulsoryQuestions
import ru.telralor.ed.domain.server_models.response.FormListResponse.Data.QuestionTheme
import ru.telralor.ed.domain.server_models.response.UploadAgFileResponse
import ru.telralor.ed.domain.server_models.response.common.AddressResponse
import ru.telralor.ed.environment.enums.PollType

/**
 * Every property has a default, so NewPollDto() is an empty draft and later states come from
 * copy() with the changed fields. copy is shallow, so the cachedFiles map and the lists are shared
 * between the original and the copy rather than duplicated. The Pair fields go through Java
 * serialization when parcelled.
 */
data class NewPollDto(
    val address: AddressResponse? = null,
    val pollType: PollType? = null,
    val definedDuration: Boolean = false,
    val duration: Int? = null,
    val inReestr: Boolean = false,
    val isDit: Boolean = false,
    val isInitiator: Boolean = false,
    val isOssFirst: Boolean = false,
    val adminChoiceThemeId: Int? = null,
    val adminOrderThemeId: Int? = null,
    val managementForm: String? = null,
    val protocolFileUrl: String? = null,
    val isAdministratorAccepted: Boolean = false,
    val additionalUserInfo: AdditionalUserInfoResponse? = null,

    val initiatorType: ClientType? = null,
    val otherInitiator: String? = null,
    val otherInitiatorFlat: String? = null,

    val minBeginDate: String? = null,
    val beginDate: String? = null,
    val endDate: String? = null,

    val title: String? = null,
    val description: String? = null,

    val priorityType: Pair<String, String>? = null,
    val audience: Pair<String, String>? = null,

    val startTimeMeetingMaterials: String? = null,
    val endTimeMeetingMaterials: String? = null,
    val addressFamiliarization: String? = null,

    val decisionProtocol: List<UploadFile>? = null,
    val receiptFormsInfo: String? = null,
    val decisionProtocolFuture: List<UploadFile>? = null,
    val consentFile: List<UploadFile>? = null,

    val futureDuration: Int? = null,

    val isAddedQuestions: Boolean = false,
    val questions: List<Question>? = null,
    val createdQuestions: List<Question>? = null,
    val compulsoryQuestions: List<CompulsoryQuestions>? = null,
    val themeId: Int? = null,
    val authorType: Pair<String, String>? = null,
    val questionThemes: List<QuestionTheme>? = null,
    val questionTypes: List<Pair<String, String>>? = null,
    val attachedFiles: List<LocalFile> = emptyList(),
    val cachedFiles: HashMap<CachedUploadFile, UploadAgFileResponse.Data> = HashMap()
) : Parcelable {
    // Gives a code for the current combination of the three flags. Each value equals the highest
    // position that flowCodeFor assigns in the branch with the same condition: 11, 5, 4 and 6.
    // Every other combination, such as isDit set without inReestr, gives 1.
    private fun currentFlowCode(): Int = when {
        // The four conditions differ in at least one flag, so they are mutually exclusive and
        // their order does not change the result.
        inReestr.not() && isDit.not() && definedDuration.not() -> 11
        inReestr && isDit && definedDuration.not() -> 5
        inReestr && isDit && definedDuration -> 4
        inReestr && isDit.not() && definedDuration -> 6
        else -> 1
    }

    // In the shorter flows the step position is looked up by the step's ordinal
    private fun flowCodeFor(step: NewPollStep): Int = when {
        // The flow with all three flags false maps steps by name. Any step not listed here gets
        // position 1, as does every step under a combination no branch matches.
        inReestr.not() && isDit.not() && definedDuration.not() -> when (step) {
            NewPollStep.ADMINISTRATOR_ACCEPTANCE -> 2
            NewPollStep.PERSONAL_DATA_ACCEPTANCE -> 3
            NewPollStep.SELECT_DURATION -> 4
            NewPollStep.SELECT_INFO -> 5
            NewPollStep.DECISIONS_BY_ADMINISTRATOR -> 6
            NewPollStep.RECEIPT_OF_VOTING_FORMS -> 7
            NewPollStep.FUTURE_OSS_DURATION -> 8
            NewPollStep.SELECT_QUESTION -> 9
            NewPollStep.PREVIEW -> 10
            NewPollStep.OWNER_MESSAGE -> 11
            else -> 1
        }
        // With inReestr and isDit set but no definedDuration, ordinals 3, 4, 8, 9 and 10 become
        // positions 1 to 5. For example, a step of ordinal 8 yields 3, and flowPairFor then
        // returns 3 to 5.
        inReestr && isDit && definedDuration.not() -> when (step.ordinal) {
            3 -> 1
            4 -> 2
            8 -> 3
            9 -> 4
            10 -> 5
            else -> 1
        }
        // The same flags with definedDuration set leave out ordinal 3, so ordinal 4 starts the
        // flow at 1 and ordinal 10 ends it at 4.
        inReestr && isDit && definedDuration -> when (step.ordinal) {
            4 -> 1
            8 -> 2
            9 -> 3
            10 -> 4
            else -> 1
        }
        // Here ordinal 11 sits at position 2, between ordinals 2 and 4, so positions do not follow
        // ordinal order. Ordinal 10 ends at 6, the value currentFlowCode returns for this
        // combination.
        inReestr && isDit.not() && definedDuration -> when (step.ordinal) {
            2 -> 1
            4 -> 3
            8 -> 4
            9 -> 5
            10 -> 6
            11 -> 2
            else -> 1
        }
        else -> 1
    }

    // Puts the step's position first and the flow code second, both computed from the flags at
    // call time. For example, ADMINISTRATOR_ACCEPTANCE with no flag set gives 2 to 11, and a copy
    // that flips a flag gives a different pair for the same step.
    fun flowPairFor(newOssStep: NewPollStep): Pair<Int, Int> = flowCodeFor(newOssStep) to currentFlowCode()
    // Each listed step is true for exactly one flag combination, one of those currentFlowCode
    // distinguishes. Every other step, and any listed step under another combination, is false.
    fun isStepAvailable(step: NewPollStep): Boolean = when (step) {
        NewPollStep.SELECT_POLITY -> !inReestr && !isDit && !definedDuration
        NewPollStep.PERSONAL_DATA_ACCEPTANCE -> inReestr && !isDit && definedDuration
        NewPollStep.SELECT_DURATION -> inReestr && isDit && !definedDuration
        NewPollStep.SELECT_INFO -> inReestr && isDit && definedDuration
        else -> false
    }

    // Named CREATOR so that the companion is exposed as the static CREATOR field that Android
    // looks up when unparcelling this class.
    companion object CREATOR : Parcelable.Creator<NewPollDto> {
        /**
         * Several lists are read into ArrayList<Any?> and then cast. The cast is unchecked, so an
         * element of the wrong type fails only later, when it is used as that type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): NewPollDto = NewPollDto(
            address = when (parcel.readInt()) {
                0 -> null
                else -> AddressResponse.CREATOR.createFromParcel(parcel)
            },
            pollType = when (parcel.readInt()) {
                0 -> null
                else -> PollType.CREATOR.createFromParcel(parcel)
            },
            definedDuration = parcel.readInt() != 0,
            duration = when (parcel.readInt()) {
                // A nullable Int takes two ints when present, the marker and then the value, so
                // duration 30 is read as 1 then 30. It takes a single 0 when absent.
                0 -> null
                else -> parcel.readInt()
            },
            inReestr = parcel.readInt() != 0,
            isDit = parcel.readInt() != 0,
            isInitiator = parcel.readInt() != 0,
            isOssFirst = parcel.readInt() != 0,
            adminChoiceThemeId = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            adminOrderThemeId = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            managementForm = parcel.readString(),
            protocolFileUrl = parcel.readString(),
            isAdministratorAccepted = parcel.readInt() != 0,
            additionalUserInfo = when (parcel.readInt()) {
                0 -> null
                else -> AdditionalUserInfoResponse.CREATOR.createFromParcel(parcel)
            },
            initiatorType = when (parcel.readInt()) {
                0 -> null
                else -> ClientType.CREATOR.createFromParcel(parcel)
            },
            otherInitiator = parcel.readString(),
            otherInitiatorFlat = parcel.readString(),
            minBeginDate = parcel.readString(),
            beginDate = parcel.readString(),
            endDate = parcel.readString(),
            title = parcel.readString(),
            description = parcel.readString(),
            priorityType = parcel.readSerializable() as Pair<String, String>?,
            audience = parcel.readSerializable() as Pair<String, String>?,
            startTimeMeetingMaterials = parcel.readString(),
            endTimeMeetingMaterials = parcel.readString(),
            addressFamiliarization = parcel.readString(),
            decisionProtocol = when (parcel.readInt()) {
                // Lists carry the marker, then the element count, then each element. A null list
                // and an empty list stay distinct, because an empty list is written as 1 followed
                // by 0.
                0 -> null
                else -> {
                    ArrayList<UploadFile>().apply {
                        // Repeating by the stored count reads exactly as many UploadFile entries
                        // as writeToParcel wrote. This leaves the parcel positioned at
                        // receiptFormsInfo.
                        repeat(parcel.readInt()) {
                            add(UploadFile.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            },
            receiptFormsInfo = parcel.readString(),
            decisionProtocolFuture = when (parcel.readInt()) {
                0 -> null
                else -> {
                    ArrayList<UploadFile>().apply {
                        repeat(parcel.readInt()) {
                            add(UploadFile.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            },
            consentFile = when (parcel.readInt()) {
                0 -> null
                else -> {
                    ArrayList<UploadFile>().apply {
                        repeat(parcel.readInt()) {
                            add(UploadFile.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            },
            futureDuration = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            isAddedQuestions = parcel.readInt() != 0,
            questions = when (parcel.readInt()) {
                0 -> null
                else -> {
                    // Questions are read back with readValue using this class's class loader,
                    // which is used to find the element classes that writeValue recorded.
                    ArrayList<Any?>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readValue(NewPollDto::class.java.classLoader))
                        }
                    } as List<Question>
                }
            },
            createdQuestions = when (parcel.readInt()) {
                0 -> null
                else -> {
                    ArrayList<Any?>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readValue(NewPollDto::class.java.classLoader))
                        }
                    } as List<Question>
                }
            },
            compulsoryQuestions = when (parcel.readInt()) {
                0 -> null
                else -> {
                    // Compulsory questions, like question types further down, are rebuilt with
                    // Java deserialization, one object per element.
                    ArrayList<Any?>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readSerializable())
                        }
                    } as List<CompulsoryQuestions>
                }
            },
            themeId = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            authorType = parcel.readSerializable() as Pair<String, String>?,
            questionThemes = when (parcel.readInt()) {
                0 -> null
                else -> {
                    ArrayList<QuestionTheme>().apply {
                        repeat(parcel.readInt()) {
                            add(QuestionTheme.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            },
            questionTypes = when (parcel.readInt()) {
                0 -> null
                else -> {
                    ArrayList<Any?>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readSerializable())
                        }
                    } as List<Pair<String, String>>
                }
            },
            attachedFiles = ArrayList<LocalFile>().apply {
                // attachedFiles and cachedFiles are never null, so they have no marker and start
                // directly with their size.
                repeat(parcel.readInt()) {
                    add(parcelableCreator<LocalFile>().createFromParcel(parcel))
                }
            },
            cachedFiles = HashMap<CachedUploadFile, UploadAgFileResponse.Data>().apply {
                // Each entry is read as a key followed by its value, matching the order in which
                // writeToParcel emits them.
                repeat(parcel.readInt()) {
                    put(
                        parcelableCreator<CachedUploadFile>().createFromParcel(parcel),
                        UploadAgFileResponse.Data.CREATOR.createFromParcel(parcel)
                    )
                }
            }
        )

        /**
         * Required by Parcelable.Creator; returns an array of the given size filled with null.
         */
        override fun newArray(size: Int): Array<NewPollDto?> = arrayOfNulls(size)
    }

    // A return of 0 flags no special objects, such as file descriptors, in the parcelled content.
    override fun describeContents(): Int {
        return 0
    }

    // out.run makes each writeX call go to out. Every write here must match the read at the same
    // position in createFromParcel, in both type and order. Adding or moving a field on one side
    // only shifts every later read.
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        when (address) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                // Inside the else branch address is smart-cast to non-null, which is possible
                // because it is a val.
                address.writeToParcel(out, flags)
            }
        }
        when (pollType) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                pollType.writeToParcel(out, flags)
            }
        }
        // Booleans are written as 1 or 0 and read back as readInt() != 0.
        writeInt(if (definedDuration) 1 else 0)
        when (duration) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(duration)
            }
        }
        writeInt(if (inReestr) 1 else 0)
        writeInt(if (isDit) 1 else 0)
        writeInt(if (isInitiator) 1 else 0)
        writeInt(if (isOssFirst) 1 else 0)
        when (adminChoiceThemeId) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(adminChoiceThemeId)
            }
        }
        when (adminOrderThemeId) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(adminOrderThemeId)
            }
        }
        writeString(managementForm)
        writeString(protocolFileUrl)
        writeInt(if (isAdministratorAccepted) 1 else 0)
        when (additionalUserInfo) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                additionalUserInfo.writeToParcel(out, flags)
            }
        }
        when (initiatorType) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                initiatorType.writeToParcel(out, flags)
            }
        }
        writeString(otherInitiator)
        writeString(otherInitiatorFlat)
        writeString(minBeginDate)
        writeString(beginDate)
        writeString(endDate)
        writeString(title)
        writeString(description)
        // writeSerializable accepts null, so the Pair fields need no marker. readSerializable then
        // returns null, and the nullable cast keeps it.
        writeSerializable(priorityType)
        writeSerializable(audience)
        writeString(startTimeMeetingMaterials)
        writeString(endTimeMeetingMaterials)
        writeString(addressFamiliarization)
        when (decisionProtocol) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                // The size is written before the elements so that createFromParcel knows how many
                // UploadFile objects to read.
                writeInt(decisionProtocol.size)
                for (elem in decisionProtocol) elem.writeToParcel(out, flags)
            }
        }
        writeString(receiptFormsInfo)
        when (decisionProtocolFuture) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(decisionProtocolFuture.size)
                for (elem in decisionProtocolFuture) elem.writeToParcel(out, flags)
            }
        }
        when (consentFile) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(consentFile.size)
                for (elem in consentFile) elem.writeToParcel(out, flags)
            }
        }
        when (futureDuration) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(futureDuration)
            }
        }
        writeInt(if (isAddedQuestions) 1 else 0)
        when (questions) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(questions.size)
                // writeValue tags each element with its kind, so readValue can rebuild it without
                // a creator being named here.
                for (elem in questions) writeValue(elem)
            }
        }
        when (createdQuestions) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(createdQuestions.size)
                for (elem in createdQuestions) writeValue(elem)
            }
        }
        when (compulsoryQuestions) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(compulsoryQuestions.size)
                // Each CompulsoryQuestions element goes through Java serialization on its own,
                // matching the per-element readSerializable on the read side.
                for (elem in compulsoryQuestions) writeSerializable(elem)
            }
        }
        when (themeId) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(themeId)
            }
        }
        writeSerializable(authorType)
        when (questionThemes) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(questionThemes.size)
                for (elem in questionThemes) elem.writeToParcel(out, flags)
            }
        }
        when (questionTypes) {
            null -> writeInt(0)
            else -> {
                writeInt(1)
                writeInt(questionTypes.size)
                for (elem in questionTypes) writeSerializable(elem)
            }
        }
        // No null marker here: the size comes first and is 0 for the default empty list.
        writeInt(attachedFiles.size)
        for (elem in attachedFiles) elem.writeToParcel(out, flags)
        writeInt(cachedFiles.size)
        // Key and value are written back to back for each map entry. The iteration order of the
        // HashMap does not matter, because createFromParcel puts the entries into a new map.
        for (elem in cachedFiles) {
            elem.key.writeToParcel(out, flags)
            elem.value.writeToParcel(out, flags)
        }
    }
}
