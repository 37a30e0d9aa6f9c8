/*
 * Models the poll payload that Gson decodes from the server, and makes it Parcelable by hand so a
 * poll can be written into a Parcel and rebuilt. PollResponse wraps one Data, which holds the poll
 * Details, its Questions with their Variants, the Value entries, and per-address statistics. Each
 * nested type writes and reads its own fields. Every writeToParcel emits fields in a fixed order,
 * putting an int flag (0 for null, 1 for present) before each nullable non-string value. Each
 * private Parcel constructor reads the fields back in exactly that order. A TextView extension at
 * the end formats one PollVariant as a bulleted line.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import model.PollDate
import legal.ClientType
import legal.PollStatus
import ru.telralor.ed.environment.enums.PollType
import model.ListItem
import ru.telralor.ed.environment.enums.PollQuestionType
import android.widget.TextView
import app.claims.model.PollVariant
import app.ui.util.setTextWithAppearanceSpan
import ru.telralor.ed.R

/**
 * In the parcel, this top-level wrapper is a single presence flag. When data is present, the Data
 * follows in place, so a null data costs one int.
 */
data class PollResponse(
    @SerializedName("data")
    val data: Data?
) : Parcelable {

    /**
     * Gson fills these fields by their SerializedName keys, so the Kotlin property name does not
     * have to match the key. For example, questionByAddressStats is read from
     * questionsByAddressStats. The parcel order is the order in which writeToParcel at 768 writes
     * fields, and the private constructor at 882 must read in the same sequence. A new field must
     * therefore go into both at the same position.
     */
    data class Data(
        @SerializedName("addressString")
        val addressString: String?,
        @SerializedName("avatarLink")
        val avatarLink: String?,
        @SerializedName("details")
        val details: Details?,
        @SerializedName("firstName")
        val firstName: String?,
        @SerializedName("lastName")
        val lastName: String?,
        @SerializedName("middleName")
        val middleName: String?,
        @SerializedName("companyName")
        val companyName: String?,
        @SerializedName("myPoll")
        val myPoll: Boolean?,
        @SerializedName("questions")
        val questions: List<Question>?,
        @SerializedName("unom")
        val unom: Int?,
        @SerializedName("values")
        val values: List<Value>?,
        @SerializedName("votersCount")
        val votersCount: Int?,
        @SerializedName("pollType")
        val pollType: PollType?,
        @SerializedName("canVote")
        val canVote: Boolean?,
        @SerializedName("voteRejectReason")
        val voteRejectReason: String?,
        @SerializedName("actualFlat")
        val actualFlat: String?,
        @SerializedName("isDit")
        val isDit: Boolean?,
        @SerializedName("otherInitiatorType")
        val otherInitiatorType: ClientType?,
        @SerializedName("authorType")
        val authorType: ClientType?,
        @SerializedName("adminName")
        val adminName: String?,
        @SerializedName("showFlat")
        val showFlat: Boolean?,
        @SerializedName("questionsByAddressStats")
        val questionByAddressStats: List<AddressStats>?
    ) : ListItem, Parcelable {

        // Inside AddressStats, the name Question resolves to the nested AddressStats.Question
        // declared below, not to Data.Question. The Gson keys differ from the property names:
        // address feeds addressName and questionStats feeds questions.
        data class AddressStats(
            @SerializedName("address")
            val addressName: String?,
            @SerializedName("unom")
            val unom: Int?,
            @SerializedName("questionStats")
            val questions: List<Question>?
        ) : Parcelable {

            /**
             * The id here is a Long and is written with writeLong. The variants list is written as
             * a flag, then its size, then each Variant in place with no per-element flag. That
             * layout works because the type List<Variant> cannot hold null elements.
             */
            data class Question(
                @SerializedName("id")
                val id: Long?,
                @SerializedName("text")
                val text: String?,
                @SerializedName("variants")
                val variants: List<Variant>?,
                @SerializedName("votersCount")
                val votersCount: Int?,
                @SerializedName("votersVariantCount")
                val votersVariantsCount: Int?
            ) : Parcelable {

                /**
                 * Traced example: id=7, text="Yes", votersCount=null, percent=40 is written as int
                 * 1, long 7, string "Yes", int 0, int 1, int 40. The constructor at 177 consumes
                 * those values pair by pair in the same order.
                 */
                data class Variant(
                    @SerializedName("id")
                    val id: Long?,
                    @SerializedName("text")
                    val text: String?,
                    @SerializedName("votersCount")
                    val votersCount: Int?,
                    @SerializedName("percent")
                    val percent: Int?,
                ) : Parcelable {

                    /**
                     * Because the companion object is named CREATOR, the class exposes a static
                     * CREATOR field, which Parcelable readers look up. Question's reader at 225
                     * also calls it directly.
                     */
                    companion object CREATOR : Parcelable.Creator<Variant> {
                        override fun createFromParcel(parcel: Parcel): Variant {
                            return Variant(parcel)
                        }

                        override fun newArray(size: Int): Array<Variant?> {
                            // This returns an array of the requested size in which every slot is
                            // null, as Parcelable.Creator expects.
                            return arrayOfNulls(size)
                        }
                    }

                    /**
                     * Kotlin evaluates named arguments in the order they appear at the call site,
                     * so this listing is the read order. Moving an argument line would shift the
                     * reads even though each value still binds to the same parameter.
                     */
                    private constructor(parcel: Parcel) : this(
                        id = if (parcel.readInt() == 0) null else parcel.readLong(),
                        text = parcel.readString(),
                        votersCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                        percent = if (parcel.readInt() == 0) null else parcel.readInt()
                    )

                    /**
                     * writeString accepts null and readString returns it, so text needs no flag of
                     * its own. Only the Long and the Ints get the 0/1 prefix.
                     */
                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        if (id == null) {
                            parcel.writeInt(0)
                        } else {
                            parcel.writeInt(1)
                            parcel.writeLong(id)
                        }
                        parcel.writeString(text)
                        if (votersCount == null) {
                            parcel.writeInt(0)
                        } else {
                            parcel.writeInt(1)
                            parcel.writeInt(votersCount)
                        }
                        if (percent == null) {
                            parcel.writeInt(0)
                        } else {
                            parcel.writeInt(1)
                            parcel.writeInt(percent)
                        }
                    }

                    /**
                     * Zero means the flattened form contains no file descriptors.
                     */
                    override fun describeContents(): Int {
                        return 0
                    }
                }

                companion object CREATOR : Parcelable.Creator<Question> {
                    override fun createFromParcel(parcel: Parcel): Question {
                        return Question(parcel)
                    }

                    override fun newArray(size: Int): Array<Question?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * A flag of 0 restores a null list, which is kept distinct from an empty list. An
                 * empty list is written as flag 1 and size 0, and read back as List(0), which is
                 * empty.
                 */
                private constructor(parcel: Parcel) : this(
                    id = if (parcel.readInt() == 0) null else parcel.readLong(),
                    text = parcel.readString(),
                    variants = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                        // List(size) runs this lambda size times in index order, and each call
                        // consumes exactly one Variant from the parcel.
                        Variant.createFromParcel(parcel)
                    },
                    votersCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    votersVariantsCount = if (parcel.readInt() == 0) null else parcel.readInt()
                )

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    if (id == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeLong(id)
                    }
                    parcel.writeString(text)
                    if (variants == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        // The size is written ahead of the elements so that the reader knows how
                        // many Variant records to consume.
                        parcel.writeInt(variants.size)
                        for (variant in variants) {
                            variant.writeToParcel(parcel, flags)
                        }
                    }
                    if (votersCount == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(votersCount)
                    }
                    if (votersVariantsCount == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(votersVariantsCount)
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }
            }

            companion object CREATOR : Parcelable.Creator<AddressStats> {
                override fun createFromParcel(parcel: Parcel): AddressStats {
                    return AddressStats(parcel)
                }

                override fun newArray(size: Int): Array<AddressStats?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Here addressName is read first, then the unom flag and value, then the question
             * list. This matches the writer at 285.
             */
            private constructor(parcel: Parcel) : this(
                addressName = parcel.readString(),
                unom = if (parcel.readInt() == 0) null else parcel.readInt(),
                questions = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Each call reads one AddressStats.Question, with its nested variants, before
                    // the next question starts.
                    Question.createFromParcel(parcel)
                }
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Unlike TargetUnom, AddressStats writes its address string ahead of its unom.
                // Each type only has to agree with its own reader.
                parcel.writeString(addressName)
                if (unom == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(unom)
                }
                if (questions == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(questions.size)
                    for (question in questions) {
                        question.writeToParcel(parcel, flags)
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }
        }

        // Value pairs an id with a list of Answer entries. The JSON can hold null inside that
        // list, so the parcel form gives each element its own flag as well as the flag on the
        // list. Example: answer=[Answer(3), null], id=9 is written as 1, 2, 1, 1, 3, 0, 1, 9.
        data class Value(
            @SerializedName("answer")
            val answer: List<Answer?>?,
            @SerializedName("id")
            val id: Int?
        ) : Parcelable {

            /**
             * The parcel form is the flag followed by the int. A variantId of 3 becomes 1 then 3,
             * and a null variantId becomes a single 0. Gson reads it from the key variant_id.
             */
            data class Answer(
                @SerializedName("variant_id")
                val variantId: Int?
            ) : Parcelable {

                companion object CREATOR : Parcelable.Creator<Answer> {
                    override fun createFromParcel(parcel: Parcel): Answer {
                        return Answer(parcel)
                    }

                    override fun newArray(size: Int): Array<Answer?> {
                        return arrayOfNulls(size)
                    }
                }

                private constructor(parcel: Parcel) : this(
                    variantId = if (parcel.readInt() == 0) null else parcel.readInt()
                )

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    if (variantId == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(variantId)
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }
            }

            companion object CREATOR : Parcelable.Creator<Value> {
                /**
                 * This expression-bodied form behaves the same as the block-bodied CREATORs
                 * elsewhere in the file.
                 */
                override fun createFromParcel(parcel: Parcel): Value = Value(parcel)
                override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
            }

            /**
             * The answer list is read in three levels: the list flag, then its size, then, for
             * each slot, an element flag of 0 for null or 1 for an Answer read in place.
             */
            private constructor(parcel: Parcel) : this(
                answer = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // A null element is written as a lone 0, so the reader must check this flag
                    // before calling Answer.createFromParcel.
                    if (parcel.readInt() == 0) null else Answer.createFromParcel(parcel)
                },
                id = if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (answer == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(answer.size)
                    // Every slot is written, including a null one, so the count written at 366
                    // always equals the number of element records that follow.
                    for (item in answer) {
                        if (item == null) {
                            parcel.writeInt(0)
                        } else {
                            parcel.writeInt(1)
                            item.writeToParcel(parcel, flags)
                        }
                    }
                }
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                }
            }

            override fun describeContents(): Int {
                return 0
            }
        }

        // Details mixes several encodings: dates go through Java serialization, status is stored
        // by its enum name, targeting is written in place, and booleans become 1/0 ints. Both
        // lists use flag, size and elements. filesAttachment defaults to null, so Kotlin callers
        // may leave it out.
        data class Details(
            @SerializedName("begin_date")
            val beginDate: PollDate?,
            @SerializedName("claim_id")
            val claimId: Int?,
            @SerializedName("description")
            val description: String?,
            @SerializedName("initiator")
            val initiator: String?,
            @SerializedName("end_date")
            val endDate: PollDate?,
            @SerializedName("id")
            val id: Long?,
            @SerializedName("passed_date")
            val passedDate: PollDate?,
            @SerializedName("status")
            val status: PollStatus?,
            @SerializedName("targeting")
            val targeting: Targeting?,
            @SerializedName("title")
            val title: String?,
            @SerializedName("legally_significant")
            val legallySignificant: Boolean?,
            @SerializedName("target_unoms")
            val targetUnoms: List<TargetUnom>?,
            @SerializedName("files_attachment")
            val filesAttachment: List<AttachedFileResponse>? = null,
        ) : Parcelable {

            /**
             * The address comes from the JSON key address. In the parcel, the unom flag and value
             * come first and the string follows, as the writer at 440 does.
             */
            data class TargetUnom(
                @SerializedName("unom")
                val unom: Int?,
                @SerializedName("address")
                val addressName: String?,
            ) : Parcelable {

                companion object CREATOR : Parcelable.Creator<TargetUnom> {
                    override fun createFromParcel(parcel: Parcel): TargetUnom {
                        return TargetUnom(parcel)
                    }

                    override fun newArray(size: Int): Array<TargetUnom?> {
                        return arrayOfNulls(size)
                    }
                }

                private constructor(parcel: Parcel) : this(
                    unom = if (parcel.readInt() == 0) null else parcel.readInt(),
                    addressName = parcel.readString()
                )

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    if (unom == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(unom)
                    }
                    parcel.writeString(addressName)
                }

                override fun describeContents(): Int {
                    return 0
                }
            }

            /**
             * Holds one optional unom, written as a flag and an int, so its parcel form is one or
             * two ints.
             */
            data class Targeting(
                @SerializedName("unom")
                val unom: Int?
            ) : Parcelable {

                companion object CREATOR : Parcelable.Creator<Targeting> {
                    override fun createFromParcel(parcel: Parcel): Targeting {
                        return Targeting(parcel)
                    }

                    override fun newArray(size: Int): Array<Targeting?> {
                        return arrayOfNulls(size)
                    }
                }

                private constructor(parcel: Parcel) : this(
                    unom = if (parcel.readInt() == 0) null else parcel.readInt()
                )

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    if (unom == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(unom)
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }
            }

            companion object CREATOR : Parcelable.Creator<Details> {
                override fun createFromParcel(parcel: Parcel): Details = Details(parcel)
                override fun newArray(size: Int): Array<Details?> = arrayOfNulls(size)
            }

            /**
             * readSerializable returns null when null was written, and the cast to PollDate?
             * accepts null, so the three dates need no flag. For status, flag 1 guarantees a name
             * follows. valueOf throws IllegalArgumentException if the name matches no PollStatus
             * constant. legallySignificant is rebuilt by comparing the stored int with zero.
             */
            private constructor(parcel: Parcel) : this(
                beginDate = parcel.readSerializable() as PollDate?,
                claimId = if (parcel.readInt() == 0) null else parcel.readInt(),
                description = parcel.readString(),
                initiator = parcel.readString(),
                endDate = parcel.readSerializable() as PollDate?,
                id = if (parcel.readInt() == 0) null else parcel.readLong(),
                passedDate = parcel.readSerializable() as PollDate?,
                status = if (parcel.readInt() == 0) null else PollStatus.valueOf(parcel.readString()!!),
                targeting = if (parcel.readInt() == 0) null else Targeting.createFromParcel(parcel),
                title = parcel.readString(),
                legallySignificant = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                targetUnoms = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Each call reads one TargetUnom in the unom-then-address layout; there is no
                    // per-element flag because the list cannot hold nulls.
                    TargetUnom.createFromParcel(parcel)
                },
                filesAttachment = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    AttachedFileResponse.CREATOR.createFromParcel(parcel)
                }
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // writeSerializable accepts only Serializable values, so PollDate must implement
                // java.io.Serializable for this line to compile. The date is stored as a
                // serialized object stream rather than as flat fields.
                parcel.writeSerializable(beginDate)
                if (claimId == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(claimId)
                }
                parcel.writeString(description)
                parcel.writeString(initiator)
                parcel.writeSerializable(endDate)
                if (id == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeLong(id)
                }
                parcel.writeSerializable(passedDate)
                if (status == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The enum is stored by name rather than ordinal. Reordering PollStatus
                    // constants therefore does not change what is read back, but renaming one
                    // does.
                    parcel.writeString(status.name)
                }
                if (targeting == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    targeting.writeToParcel(parcel, flags)
                }
                parcel.writeString(title)
                if (legallySignificant == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // A Boolean takes up to two ints: null is written as 0, false as 1 then 0, and
                    // true as 1 then 1. The reader turns the second int back into a Boolean with
                    // != 0.
                    parcel.writeInt(if (legallySignificant) 1 else 0)
                }
                if (targetUnoms == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(targetUnoms.size)
                    for (targetUnom in targetUnoms) {
                        targetUnom.writeToParcel(parcel, flags)
                    }
                }
                if (filesAttachment == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(filesAttachment.size)
                    for (file in filesAttachment) {
                        file.writeToParcel(parcel, flags)
                    }
                }
            }

            override fun describeContents(): Int {
                return 0
            }
        }

        // maxAllowed, minAllowed, votersCount and votersVariantsCount are kept as Strings, so they
        // go through writeString and have no flag. The variants list may contain null elements, so
        // each slot carries its own flag. Data.questions holds this type, and its JSON keys use
        // snake_case.
        data class Question(
            @SerializedName("id")
            val id: Int?,
            @SerializedName("is_required")
            val isRequired: Boolean?,
            @SerializedName("max_allowed")
            val maxAllowed: String?,
            @SerializedName("min_allowed")
            val minAllowed: String?,
            @SerializedName("question")
            val question: String?,
            @SerializedName("type")
            val type: PollQuestionType?,
            @SerializedName("variants")
            val variants: List<Variant?>?,
            @SerializedName("voters_count")
            val votersCount: String?,
            @SerializedName("voters_variants_count")
            val votersVariantsCount: String?,
            @SerializedName("question_full_html")
            val questionFullHtm: String?,
            @SerializedName("comment")
            val comment: String?,
            @SerializedName("files_attachment")
            val filesAttachment: List<AttachedFileResponse>? = null,
        ) : ListItem, Parcelable {

            /**
             * This Variant's id is an Int, unlike the Long id of AddressStats.Question.Variant.
             * The two types are unrelated despite the shared name. The attachedFile field is read
             * from the JSON key file_attachment.
             */
            data class Variant(
                @SerializedName("id")
                val id: Int?,
                @SerializedName("kind")
                val kind: String?,
                @SerializedName("percent")
                val percent: Int?,
                @SerializedName("text")
                val text: String?,
                @SerializedName("voters_count")
                val votersCount: Int?,
                @SerializedName("my")
                val my: Boolean?,
                @SerializedName("file_attachment")
                val attachedFile: AttachedFileResponse?,
            ) : ListItem, Parcelable {

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    // Inside apply, bare calls such as writeInt and writeString go to this parcel.
                    // Nested writeToParcel calls pass the parcel explicitly.
                    parcel.apply {
                        if (id == null) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            writeInt(id)
                        }
                        writeString(kind)
                        if (percent == null) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            writeInt(percent)
                        }
                        writeString(text)
                        if (votersCount == null) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            writeInt(votersCount)
                        }
                        if (my == null) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            // The field my is written after its presence flag as 1 for true or 0
                            // for false, and the reader at 670 turns it back with != 0.
                            writeInt(if (my) 1 else 0)
                        }
                        if (attachedFile == null) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            // The attached file is written in place right after its flag, so
                            // AttachedFileResponse's reader consumes exactly what its writer emits
                            // here.
                            attachedFile.writeToParcel(parcel, flags)
                        }
                    }
                }

                companion object CREATOR : Parcelable.Creator<Variant> {
                    override fun createFromParcel(parcel: Parcel): Variant {
                        return Variant(parcel)
                    }

                    override fun newArray(size: Int): Array<Variant?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * The read order is id, kind, percent, text, votersCount, my, attachedFile, which
                 * matches the writes from 625 to 655 one for one.
                 */
                private constructor(parcel: Parcel) : this(
                    id = if (parcel.readInt() == 0) null else parcel.readInt(),
                    kind = parcel.readString(),
                    percent = if (parcel.readInt() == 0) null else parcel.readInt(),
                    text = parcel.readString(),
                    votersCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    my = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    attachedFile = if (parcel.readInt() == 0) null else AttachedFileResponse.CREATOR.createFromParcel(parcel)
                )
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Example: id=4, isRequired=true, type present, variants=[v, null] is written as 1, 4,
             * 1, 1, then three strings, then 1 and the type name, then 1, 2, 1, the fields of v,
             * 0. The remaining four strings and the file list follow.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.apply {
                    if (id == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        writeInt(id)
                    }
                    if (isRequired == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        writeInt(if (isRequired) 1 else 0)
                    }
                    writeString(maxAllowed)
                    writeString(minAllowed)
                    writeString(question)
                    if (type == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        // The question type is stored by its constant name, and the reader at 754
                        // restores it with PollQuestionType.valueOf.
                        writeString(type.name)
                    }
                    if (variants == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        writeInt(variants.size)
                        // Each variant slot gets a 0 or 1 marker before any content, matching the
                        // per-element check in the reader at 756.
                        for (variant in variants) {
                            if (variant == null) {
                                writeInt(0)
                            } else {
                                writeInt(1)
                                variant.writeToParcel(parcel, flags)
                            }
                        }
                    }
                    // The four trailing strings carry null through writeString themselves, so they
                    // need no flags.
                    writeString(votersCount)
                    writeString(votersVariantsCount)
                    writeString(questionFullHtm)
                    writeString(comment)
                    if (filesAttachment == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        writeInt(filesAttachment.size)
                        for (file in filesAttachment) {
                            file.writeToParcel(parcel, flags)
                        }
                    }
                }
            }

            companion object CREATOR : Parcelable.Creator<Question> {
                override fun createFromParcel(parcel: Parcel): Question {
                    return Question(parcel)
                }

                override fun newArray(size: Int): Array<Question?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * The reads run in the same order as the writes from 687 to 733. The type's !! is
             * reached only after flag 1, which means a name was written.
             */
            private constructor(parcel: Parcel) : this(
                id = if (parcel.readInt() == 0) null else parcel.readInt(),
                isRequired = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                maxAllowed = parcel.readString(),
                minAllowed = parcel.readString(),
                question = parcel.readString(),
                type = if (parcel.readInt() == 0) null else PollQuestionType.valueOf(parcel.readString()!!),
                variants = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    // Each slot reads its own flag first, so a null variant written as a lone 0
                    // comes back as null at the same index.
                    if (parcel.readInt() == 0) null else Variant.createFromParcel(parcel)
                },
                votersCount = parcel.readString(),
                votersVariantsCount = parcel.readString(),
                questionFullHtm = parcel.readString(),
                comment = parcel.readString(),
                filesAttachment = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    AttachedFileResponse.CREATOR.createFromParcel(parcel)
                }
            )
        }

        // Data is written in constructor order. Strings go straight through, nullable numbers,
        // Booleans and enums get a 0/1 prefix, and nested objects and lists follow their flag in
        // place.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(addressString)
                writeString(avatarLink)
                if (details == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    details.writeToParcel(parcel, flags)
                }
                writeString(firstName)
                writeString(lastName)
                writeString(middleName)
                writeString(companyName)
                if (myPoll == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(if (myPoll) 1 else 0)
                }
                if (questions == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(questions.size)
                    // The elements here are Data.Question. Each one writes its own full layout,
                    // including its nested variant and attachment lists.
                    for (parcelObject in questions) {
                        parcelObject.writeToParcel(parcel, flags)
                    }
                }
                if (unom == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(unom)
                }
                if (values == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(values.size)
                    // Value elements are non-null by type, so only the list itself has a flag. The
                    // per-answer flags live inside each Value.
                    for (parcelObject in values) {
                        parcelObject.writeToParcel(parcel, flags)
                    }
                }
                if (votersCount == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(votersCount)
                }
                if (pollType == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // PollType is stored by constant name, and the reader uses valueOf.
                    writeString(pollType.name)
                }
                if (canVote == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(if (canVote) 1 else 0)
                }
                writeString(voteRejectReason)
                writeString(actualFlat)
                if (isDit == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(if (isDit) 1 else 0)
                }
                if (otherInitiatorType == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // ClientType writes itself with its own writeToParcel and is read back at 904
                    // by ClientType.CREATOR. Only the surrounding presence flag belongs to this
                    // layout.
                    otherInitiatorType.writeToParcel(parcel, flags)
                }
                if (authorType == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // authorType uses the same flag-then-object layout as otherInitiatorType, and
                    // it is written immediately after it, so the two reads at 904 and 905 happen
                    // in that order.
                    authorType.writeToParcel(parcel, flags)
                }
                writeString(adminName)
                if (showFlat == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(if (showFlat) 1 else 0)
                }
                if (questionByAddressStats == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(questionByAddressStats.size)
                    // Each AddressStats writes its address, its unom and its nested question
                    // statistics, and the reader at 909 consumes them in that order.
                    for (parcelObject in questionByAddressStats) {
                        parcelObject.writeToParcel(parcel, flags)
                    }
                }
            }
        }

        // Zero means the flattened form contains no file descriptors.
        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        // This constructor is the mirror of the writer at 768. The named arguments are evaluated
        // top to bottom, so their order here is the read order and must stay in step with the
        // write order.
        private constructor(parcel: Parcel) : this(
            addressString = parcel.readString(),
            avatarLink = parcel.readString(),
            details = if (parcel.readInt() == 0) null else Details.createFromParcel(parcel),
            firstName = parcel.readString(),
            lastName = parcel.readString(),
            middleName = parcel.readString(),
            companyName = parcel.readString(),
            myPoll = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            questions = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                // List(size) builds exactly as many questions as the writer counted at 792,
                // reading them one after another.
                Question.createFromParcel(parcel)
            },
            unom = if (parcel.readInt() == 0) null else parcel.readInt(),
            values = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                Value.createFromParcel(parcel)
            },
            votersCount = if (parcel.readInt() == 0) null else parcel.readInt(),
            pollType = if (parcel.readInt() == 0) null else PollType.valueOf(parcel.readString()!!),
            canVote = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            voteRejectReason = parcel.readString(),
            actualFlat = parcel.readString(),
            isDit = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            otherInitiatorType = if (parcel.readInt() == 0) null else ClientType.CREATOR.createFromParcel(parcel),
            authorType = if (parcel.readInt() == 0) null else ClientType.CREATOR.createFromParcel(parcel),
            adminName = parcel.readString(),
            showFlat = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            questionByAddressStats = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                AddressStats.createFromParcel(parcel)
            }
        )
    }

    /**
     * The data flag is read first. When it is 1, the whole Data tree follows and is read in one
     * call.
     */
    private constructor(parcel: Parcel) : this(
        data = if (parcel.readInt() == 0) null else Data.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This top-level CREATOR rebuilds a PollResponse from a parcel produced by writeToParcel at
     * 918.
     */
    companion object CREATOR : Parcelable.Creator<PollResponse> {
        override fun createFromParcel(parcel: Parcel): PollResponse {
            return PollResponse(parcel)
        }

        override fun newArray(size: Int): Array<PollResponse?> {
            return arrayOfNulls(size)
        }
    }
}

// The user's own variant is highlighted with a bold style, others are shown as plain bullet text.
fun TextView.setFormattedVariantText(variant: PollVariant) {
    // capitalize upper-cases only the first character. A null text stays null through the safe
    // call, and so does the bulleted string built from it.
    val text = variant.text?.capitalize()
    // Example: variant text "yes" becomes "Yes", and the line shown is the bullet character, a
    // space, then "Yes".
    val bulletSign = text?.let { "\u2219 $it" }
    // A my value of null counts the same as false here.
    if (variant.my == true) {
        // The call receives both the whole bulleted line and the bare text, plus a style resource.
        // orEmpty turns a null text into empty strings instead of passing null.
        this.setTextWithAppearanceSpan(
            bulletSign.orEmpty(),
            text.orEmpty(),
            R.style.TextView_Bold_DarkPeach_13
        )
    } else {
        // If text was null, the TextView receives null here.
        this.text = bulletSign
    }
}
