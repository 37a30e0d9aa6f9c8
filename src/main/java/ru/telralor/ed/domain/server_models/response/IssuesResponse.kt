/*
 * Models a server response that carries issue counters and a list of issue records, each with
 * actions, a status history, form answers and the user's place. Gson fills each field from the
 * JSON key in its @SerializedName. Every class also implements Parcelable by hand: writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. Nested objects hand off to their own writeToParcel and CREATOR, so the layout is a
 * concatenation of each object's block. Any field that is added, removed or reordered must change
 * the writer and the reader together.
 */
package ru.telralor.ed.domain.server_models.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName
import model.PollDate
import model.ItemIdentity
import ru.telralor.ed.domain.server_models.request.IssueGrade
import ru.telralor.ed.environment.enums.AddressStatus
import ru.telralor.ed.environment.enums.IssueAction

/**
 * Root wrapper that holds only the optional "data" block. When that key is absent from the JSON,
 * data stays null and the parcel carries a single 0.
 */
data class IssuesResponse(
    @SerializedName("data")
    val data: Data?
) : Parcelable {
    /**
     * Reads the presence flag first. On 0 it returns null and reads nothing more. On 1 the nested
     * Data reads its own fields, starting at the current parcel position.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
    ) {
    }

    // Nullable values are written with a leading presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Data's block follows the flag directly, so the reader must call Data.CREATOR at
            // exactly this point in the stream.
            data.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because none of these objects holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup needs. createFromParcel only forwards to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<IssuesResponse> {
        override fun createFromParcel(parcel: Parcel): IssuesResponse {
            return IssuesResponse(parcel)
        }

        /**
         * Returns a typed array of the requested length with every slot null, as the
         * Parcelable.Creator contract asks.
         */
        override fun newArray(size: Int): Array<IssuesResponse?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Groups the counters and the issue list, and either one may be absent on its own.
     */
    data class Data(
        @SerializedName("issue_count")
        val issueCount: IssueCount?,
        @SerializedName("issueInfoDtos")
        val issueInfoDtos: List<IssueInfoDto>?
    ) : Parcelable {
        /**
         * Arguments are evaluated left to right, so the issueCount flag and block are consumed
         * before the list flag. For the list, the int after a flag of 1 is the element count, and
         * List(n) then reads n IssueInfoDto blocks back to back. For example, the ints 1, 2 are
         * followed by two IssueInfoDto blocks.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else IssueCount.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { IssueInfoDto.CREATOR.createFromParcel(parcel) }
        ) {
        }

        /**
         * Two optional counters, taken from the "all" and "my" keys.
         */
        data class IssueCount(
            @SerializedName("all")
            val all: Int?,
            @SerializedName("my")
            val my: Int?
        ) : Parcelable {
            /**
             * Each Int takes one or two ints: a flag, plus the value only when the flag is 1. For
             * example, all=5 and my=null becomes 1, 5, 0, which is three ints.
             */
            constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            ) {
            }

            /**
             * Writes all before my, matching the order the constructor reads them.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (all == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(all)
                }
                if (my == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(my)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<IssueCount> {
                override fun createFromParcel(parcel: Parcel): IssueCount {
                    return IssueCount(parcel)
                }

                override fun newArray(size: Int): Array<IssueCount?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * The list is written as flag, size, then each element's block, with no per-element flag.
         * This matches the non-null element type.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (issueCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                issueCount.writeToParcel(parcel, flags)
            }
            if (issueInfoDtos == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The size comes before the elements so the reader knows how many blocks to read.
                // An empty list writes 1, 0 and reads back as an empty list, which stays distinct
                // from null's single 0.
                parcel.writeInt(issueInfoDtos.size)
                for (dto in issueInfoDtos) {
                    dto.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The outer IssuesResponse constructor calls this creator to rebuild the nested block.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        data class IssueInfoDto(
            @SerializedName("actions")
            val actions: Map<IssueAction, Action>?,
            @SerializedName("address")
            val address: String?,
            @SerializedName("attachments")
            val attachments: List<String?>?,
            @SerializedName("category")
            val category: String?,
            @SerializedName("created_at")
            val createdAt: PollDate?,
            @SerializedName("days_before_closing")
            val daysBeforeClosing: Int?,
            @SerializedName("form")
            val form: Map<String, String>?,
            @SerializedName("grade")
            val grade: String?,
            @SerializedName("history")
            val history: List<Status>?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("my")
            val my: Boolean?,
            @SerializedName("number")
            val number: String?,
            @SerializedName("object_ids")
            val objectIds: List<String?>?,
            @SerializedName("object")
            val objectX: String?,
            @SerializedName("source")
            val source: String?,
            @SerializedName("status")
            val status: Status?,
            @SerializedName("subject")
            val subject: String?,
            @SerializedName("entrance")
            val entrance: String?,
            @SerializedName("subscribed")
            val subscribed: Boolean?,
            @SerializedName("subsidiary")
            val subsidiary: Boolean?,
            @SerializedName("type")
            val type: String?,
            @SerializedName("viewed")
            val viewed: Boolean?,
            @SerializedName("rejected")
            val rejected: Boolean?,
            @SerializedName("rejectedByUser")
            val rejectedByUser: Boolean?,
            @SerializedName("reject_reason")
            val rejectReason: String?,
            @SerializedName("user_place_dto")
            val userPlaceDto: UserPlaceDto?,
            val archived: Boolean = false
        ) : Parcelable, ItemIdentity {
            // Reads every field in the exact order writeToParcel writes it. Strings, string lists
            // and PollDate values have no flag because Parcel encodes their null itself. Int,
            // Boolean, map, list and nested-object fields each start with a 0/1 presence flag.
            constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else {
                    // The actions map is stored as flag, size, then for each entry the enum
                    // constant's name followed by the Action block.
                    val size = parcel.readInt()
                    // A LinkedHashMap keeps the entries in parcel order, so after a round trip
                    // iteration follows the order in which the source map was written.
                    LinkedHashMap<IssueAction, Action>(size).apply {
                        repeat(size) {
                            // The key is restored with valueOf from the name written by
                            // writeToParcel. A name that matches no IssueAction constant throws
                            // IllegalArgumentException.
                            put(IssueAction.valueOf(parcel.readString()!!), Action.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readSerializable() as PollDate?,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else {
                    // The form map is stored as flag, size, then a key string and a value string
                    // for each entry. For example, {"a":"1"} becomes 1, 1, "a", "1".
                    val size = parcel.readInt()
                    LinkedHashMap<String, String>(size).apply {
                        repeat(size) {
                            // Both reads use !! because the map type declares non-null keys and
                            // values, and the writer writes them as they are.
                            put(parcel.readString()!!, parcel.readString()!!)
                        }
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { Status.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Status.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else UserPlaceDto.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )

            // A named action with an optional list of IssueGrade parameters. It is a plain class,
            // not a data class, so its equals and hashCode come from Any.
            class Action(
                @SerializedName("name")
                val name: String?,
                @SerializedName("parameters")
                val parameters: List<IssueGrade>?
            ) : Parcelable {
                // The name is read first with no flag. Then the parameters follow as flag, count,
                // and each IssueGrade read through the CREATOR that parcelableCreator obtains for
                // that type.
                constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<IssueGrade>().createFromParcel(parcel) }
                )

                // Mirrors the constructor: name, then flag, size and each grade's own block.
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(name)
                    if (parameters == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(parameters.size)
                        for (grade in parameters) {
                            grade.writeToParcel(parcel, flags)
                        }
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                // IssueInfoDto's Parcel constructor calls this creator once per map entry, right
                // after reading the key name.
                companion object CREATOR : Parcelable.Creator<Action> {
                    override fun createFromParcel(parcel: Parcel): Action {
                        return Action(parcel)
                    }

                    override fun newArray(size: Int): Array<Action?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            // Uses the data-class hashCode, which covers every constructor property including
            // archived. Any field change therefore feeds into this value.
            override val itemHash: Int
                get() = hashCode()
            // Returns the string form of id.
            override val itemId: String
                get() {
                    return id.toString()
                }

            // This write order defines the parcel layout that the Parcel constructor above reads.
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (actions == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(actions.size)
                    for ((key, value) in actions) {
                        parcel.writeString(key.name)
                        value.writeToParcel(parcel, flags)
                    }
                }
                parcel.writeString(address)
                // writeStringList handles a null list itself, and createStringArrayList reads that
                // back as null, so no separate flag is needed.
                parcel.writeStringList(attachments)
                parcel.writeString(category)
                // PollDate goes through Java serialization. A null date is written as a null
                // marker and readSerializable returns null, so no flag is needed.
                parcel.writeSerializable(createdAt)
                if (daysBeforeClosing == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(daysBeforeClosing)
                }
                if (form == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(form.size)
                    for ((key, value) in form) {
                        parcel.writeString(key)
                        parcel.writeString(value)
                    }
                }
                parcel.writeString(grade)
                if (history == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(history.size)
                    for (historyStatus in history) {
                        historyStatus.writeToParcel(parcel, flags)
                    }
                }
                parcel.writeString(id)
                if (my == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // A Boolean is stored as two ints, the flag and then 1 or 0. For example,
                    // my=false becomes 1, 0, while my=null is a single 0.
                    parcel.writeInt(if (my) 1 else 0)
                }
                parcel.writeString(number)
                parcel.writeStringList(objectIds)
                parcel.writeString(objectX)
                parcel.writeString(source)
                if (status == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    status.writeToParcel(parcel, flags)
                }
                parcel.writeString(subject)
                parcel.writeString(entrance)
                if (subscribed == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (subscribed) 1 else 0)
                }
                if (subsidiary == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (subsidiary) 1 else 0)
                }
                parcel.writeString(type)
                if (viewed == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (viewed) 1 else 0)
                }
                if (rejected == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (rejected) 1 else 0)
                }
                if (rejectedByUser == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (rejectedByUser) 1 else 0)
                }
                parcel.writeString(rejectReason)
                if (userPlaceDto == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    userPlaceDto.writeToParcel(parcel, flags)
                }
                // Because archived is non-null, it is a single int with no flag, and the
                // constructor reads it last as readInt() != 0.
                parcel.writeInt(if (archived) 1 else 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            // The Data block calls this creator once per list element.
            companion object CREATOR : Parcelable.Creator<IssueInfoDto> {
                override fun createFromParcel(parcel: Parcel): IssueInfoDto {
                    return IssueInfoDto(parcel)
                }

                override fun newArray(size: Int): Array<IssueInfoDto?> {
                    return arrayOfNulls(size)
                }
            }

            // One status entry. The same type serves both the current status and each history
            // item, and the JSON key "text" maps to comment.
            data class Status(
                @SerializedName("created_at")
                val createdAt: PollDate?,
                @SerializedName("dateUntil")
                val dateUntil: PollDate?,
                @SerializedName("text")
                val comment: String?,
                @SerializedName("status")
                val status: String?,
                @SerializedName("link_object")
                val linkObject: LinkObject?
            ) : Parcelable {
                /**
                 * Reads two PollDate values through serialization, two strings, and then a
                 * flag-guarded LinkObject, in the same order as writeToParcel below.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readSerializable() as PollDate?,
                    parcel.readSerializable() as PollDate?,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else LinkObject.CREATOR.createFromParcel(parcel)
                )

                /**
                 * A reference to a related object. All three fields are types that Parcel writes
                 * with null built in, so there are no flags.
                 */
                data class LinkObject(
                    @SerializedName("id")
                    val id: String?,
                    @SerializedName("source")
                    val source: String?,
                    @SerializedName("created_at")
                    val createdAt: PollDate?
                ) : Parcelable {
                    // Reads in the order id, source, createdAt, matching the writer below.
                    constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as PollDate?
                    )

                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(id)
                        parcel.writeString(source)
                        parcel.writeSerializable(createdAt)
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    companion object CREATOR : Parcelable.Creator<LinkObject> {
                        override fun createFromParcel(parcel: Parcel): LinkObject {
                            return LinkObject(parcel)
                        }

                        override fun newArray(size: Int): Array<LinkObject?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * Both dates go first, then comment and status, and finally the LinkObject behind
                 * its presence flag.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeSerializable(createdAt)
                    parcel.writeSerializable(dateUntil)
                    parcel.writeString(comment)
                    parcel.writeString(status)
                    if (linkObject == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        linkObject.writeToParcel(parcel, flags)
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Compares the status text to the literal exactly and case-sensitively. A null
                 * status returns false, because Kotlin's equals on a null receiver is true only
                 * for a null argument.
                 */
                fun isInProgress(): Boolean {
                    return status.equals("В работе")
                }

                /**
                 * Follows the same rule with a different literal. The two checks cannot both be
                 * true for one entry.
                 */
                fun isRejected(): Boolean {
                    return status.equals("Отклонена")
                }

                /**
                 * IssueInfoDto uses this creator for both the single status field and each history
                 * element.
                 */
                companion object CREATOR : Parcelable.Creator<Status> {
                    override fun createFromParcel(parcel: Parcel): Status {
                        return Status(parcel)
                    }

                    override fun newArray(size: Int): Array<Status?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            // Returns an empty string unless my is exactly true, so both null and false give "".
            // Otherwise it returns the fixed label, followed by " ∙ " and the type when type is
            // non-empty. For example, my=true with type=null gives the label alone.
            val information: String
                get() = when {
                    my != true -> ""
                    type.isNullOrEmpty() -> "Моя заявка"
                    else -> "Моя заявка ∙ $type"
                }

            // The user's place linked to the issue. relationType lists how the user relates to the
            // address as AddressStatus values.
            data class UserPlaceDto(
                @SerializedName("addressCaption")
                val addressCaption: String?,
                @SerializedName("addressCode")
                val addressCode: String?,
                @SerializedName("caption")
                val caption: String?,
                @SerializedName("favorite")
                val favorite: Boolean?,
                @SerializedName("flat")
                val flat: String?,
                @SerializedName("fls")
                val fls: String?,
                @SerializedName("hidden")
                val hidden: Boolean?,
                @SerializedName("iconColor")
                val iconColor: String?,
                @SerializedName("localAddressCaption")
                val localAddressCaption: String?,
                @SerializedName("relationType")
                val relationType: List<AddressStatus>?,
                @SerializedName("unom")
                val unom: Int?,
                @SerializedName("userPlaceId")
                val userPlaceId: Int?
            ) : Parcelable {
                /**
                 * Reads in the writer's order. relationType comes as flag, count and then each
                 * enum name restored with valueOf, while unom and userPlaceId are flag-prefixed
                 * ints.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else List(parcel.readInt()) { AddressStatus.valueOf(parcel.readString()!!) },
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )

                /**
                 * Picks one status using a fixed priority of OWNER, REGISTERED, LIVES, UNOFFICIAL,
                 * whatever the list order. For example, [LIVES, OWNER] gives OWNER. A null or
                 * empty list, or a list with none of these four, gives OTHER.
                 */
                val addressStatus: AddressStatus
                    get() {
                        return when {
                            // The contract of isNullOrEmpty smart-casts relationType to non-null
                            // for the contains checks that follow.
                            relationType.isNullOrEmpty() -> AddressStatus.OTHER
                            relationType.contains(AddressStatus.OWNER) -> AddressStatus.OWNER
                            relationType.contains(AddressStatus.REGISTERED) -> AddressStatus.REGISTERED
                            relationType.contains(AddressStatus.LIVES) -> AddressStatus.LIVES
                            relationType.contains(AddressStatus.UNOFFICIAL) -> AddressStatus.UNOFFICIAL
                            else -> AddressStatus.OTHER
                        }
                    }

                /**
                 * Mirrors the Parcel constructor field for field. Booleans and Ints get a flag,
                 * while strings are written directly.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(addressCaption)
                    parcel.writeString(addressCode)
                    parcel.writeString(caption)
                    if (favorite == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(if (favorite) 1 else 0)
                    }
                    parcel.writeString(flat)
                    parcel.writeString(fls)
                    if (hidden == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(if (hidden) 1 else 0)
                    }
                    parcel.writeString(iconColor)
                    parcel.writeString(localAddressCaption)
                    if (relationType == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(relationType.size)
                        for (relation in relationType) {
                            // Enums are stored by name, not ordinal, so reading depends on the
                            // constant names and not their declaration order.
                            parcel.writeString(relation.name)
                        }
                    }
                    if (unom == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(unom)
                    }
                    if (userPlaceId == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        parcel.writeInt(userPlaceId)
                    }
                }

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Returns true only for OWNER, REGISTERED or LIVES as resolved by addressStatus.
                 * For example, [UNOFFICIAL, LIVES] resolves to LIVES, so the result is true, while
                 * [UNOFFICIAL] alone gives false.
                 */
                fun isConfirmedAddress(): Boolean {
                    return when (addressStatus) {
                        AddressStatus.OWNER, AddressStatus.REGISTERED, AddressStatus.LIVES -> true
                        else -> false
                    }
                }

                /**
                 * IssueInfoDto's Parcel constructor calls this creator after a presence flag of 1.
                 */
                companion object CREATOR : Parcelable.Creator<UserPlaceDto> {
                    override fun createFromParcel(parcel: Parcel): UserPlaceDto {
                        return UserPlaceDto(parcel)
                    }

                    override fun newArray(size: Int): Array<UserPlaceDto?> {
                        return arrayOfNulls(size)
                    }
                }
            }

        }
    }
}
