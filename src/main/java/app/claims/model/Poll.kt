/*
 * Holds one poll's data as received, including author names, questions, answers, dates,
 * per-address results and attached files, so it can sit in lists and travel between Android
 * components as a Parcel. formatStatus and buildStatusText build a heading from the poll kind, its
 * number and its status, and getFullName joins the author's names through a string resource. The
 * private Parcel constructor reads values in exactly the order writeToParcel writes them, and
 * CREATOR is the entry point, so those two must always change together. equals, hashCode and
 * toString cover every constructor property by value, comparing lists element by element.
 */
package app.claims.model

import kotlinx.parcelize.parcelableCreator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.file.RemoteFile
import model.PollDate
import formatting.formatNumber
import legal.ClientType
import legal.PollStatus
import ru.telralor.ed.environment.enums.PollType
import model.ListItem
import ru.telralor.ed.R

/**
 * Every property is a constructor value and most are nullable, so callers must handle missing
 * data. questions and values are mutable lists that feed equals and hashCode, so changing their
 * contents changes the hash of a Poll already stored in a hash-based collection.
 */
class Poll(
    val addressString: String?,
    val avatarLink: String?,
    private val firstName: String?,
    private val lastName: String?,
    private val middleName: String?,
    val companyName: String?,
    private val myPoll: Boolean?,
    val questions: MutableList<PollQuestion>,
    val unom: Int?,
    private val values: MutableList<PollAnswer>,
    val votersCount: Int?,
    val pollType: PollType?,
    val canVote: Boolean?,
    val voteRejectReason: String?,
    val actualFlat: String?,
    val isDit: Boolean?,
    val otherInitiatorType: ClientType?,
    val authorType: ClientType?,
    val adminName: String?,
    val showFlat: Boolean?,
    val beginDate: PollDate?,
    private val claimId: Int?,
    val description: String?,
    val initiator: String?,
    val endDate: PollDate?,
    val id: Long?,
    val passedDate: PollDate?,
    val status: PollStatus?,
    private val targetingUnom: Int?,
    val title: String?,
    val legallySignificant: Boolean?,
    val multiAddressResults: MutableList<MultiAddressResult>?,
    val filesAttachment: List<RemoteFile>
) : ListItem, Parcelable {
    /**
     * Builds the heading from this poll's own id and status and passes the poll kind and
     * multi-address choice straight through. The id goes through formatNumber, and status
     * contributes its title, which buildStatusText treats as a string resource id.
     */
    fun formatStatus(context: Context, poll: PollType?, multiAddress: Boolean): String {
        return buildStatusText(formatNumber(id), status?.title, poll, context, multiAddress)
    }

    /**
     * Joins a kind prefix, the id text and the status in parentheses, skipping any empty part.
     * Example: poll = OSS, id = "42" and a status resolving to "Closed" give the oss_n text
     * followed by "42 (Closed)". With poll = null and status = null the result is just "42". The
     * parameters id and status shadow the properties of the same name.
     */
    fun buildStatusText(
        id: String?,
        status: Int?,
        poll: PollType?,
        context: Context,
        multiAddress: Boolean
    ): String {
        // The status resource is resolved only when one is given. A null leaves statusStr null, so
        // no parentheses are added.
        val statusStr = status?.let { context.getString(it) }
        // This when has no else branch, so it must cover every PollType constant plus null. Adding
        // a constant to PollType requires a new branch here.
        val title: String = when (poll) {
            // Plain polls use a separate prefix when the caller says the poll spans several
            // addresses.
            PollType.POLL ->
                context.getString(if (multiAddress) R.string.multi_address_poll_n else R.string.poll_n)
            PollType.OSS ->
                context.getString(R.string.oss_n)
            null -> ""
        }
        val result = StringBuilder(title)

        // The id is appended right after the prefix with no separator, so any spacing between them
        // has to come from the prefix resource.
        if (id != null && id.isNotEmpty()) result.append(id)
        if (!statusStr.isNullOrEmpty()) result.append(
            " ($statusStr)"
        )
        return result.toString()
    }

    /**
     * Fills the fullName format with the last, first and middle names in that order, using empty
     * strings for missing ones. trim then drops any whitespace the format leaves at either end
     * when an outer part is empty.
     */
    fun getFullName(context: Context): String {
        return context.getString(
            R.string.fullName,
            lastName ?: "",
            firstName ?: "",
            middleName ?: ""
        ).trim()
    }

    /**
     * Rebuilds a Poll by reading values in the same order writeToParcel wrote them. Kotlin
     * evaluates these arguments left to right, so argument position is the read order, and
     * reordering here or in writeToParcel corrupts every later field. Nullable numbers, booleans,
     * enums and nested parcelables first read a presence int, where 0 means null. Strings and
     * PollDate values carry no flag because writeString and writeSerializable encode null
     * themselves.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        mutableListOf<PollQuestion>().apply {
            // Reads the element count written first, then that many PollQuestion records. An empty
            // list was written as count 0 and reads back empty.
            repeat(parcel.readInt()) {
                add(
                    PollQuestion.CREATOR.createFromParcel(
                        parcel
                    )
                )
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        mutableListOf<PollAnswer>().apply {
            // values is read the same way, as a count followed by PollAnswer records, right after
            // the unom flag and value.
            repeat(parcel.readInt()) {
                add(
                    PollAnswer.CREATOR.createFromParcel(
                        parcel
                    )
                )
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else PollType.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ClientType.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ClientType.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readSerializable() as PollDate?,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as PollDate?,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readSerializable() as PollDate?,
        if (parcel.readInt() == 0) null else PollStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else mutableListOf<MultiAddressResult>().apply {
            // multiAddressResults is the only list with a presence flag before its count, so a
            // null list and an empty list come back as different values.
            repeat(parcel.readInt()) {
                add(
                    parcelableCreator<MultiAddressResult>().createFromParcel(parcel)
                )
            }
        },
        mutableListOf<RemoteFile>().apply {
            // filesAttachment is non-null and is always read as a count followed by RemoteFile
            // records. It is the last block, matching the end of writeToParcel.
            repeat(parcel.readInt()) {
                add(parcelableCreator<RemoteFile>().createFromParcel(parcel))
            }
        }
    )

    /**
     * Compares every constructor property, private ones included, so two polls are equal only when
     * all their data matches. Lists compare element by element through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Poll) return false

        if (addressString != other.addressString) return false
        if (avatarLink != other.avatarLink) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (middleName != other.middleName) return false
        if (companyName != other.companyName) return false
        if (myPoll != other.myPoll) return false
        if (questions != other.questions) return false
        if (unom != other.unom) return false
        if (values != other.values) return false
        if (votersCount != other.votersCount) return false
        if (pollType != other.pollType) return false
        if (canVote != other.canVote) return false
        if (voteRejectReason != other.voteRejectReason) return false
        if (actualFlat != other.actualFlat) return false
        if (isDit != other.isDit) return false
        if (otherInitiatorType != other.otherInitiatorType) return false
        if (authorType != other.authorType) return false
        if (adminName != other.adminName) return false
        if (showFlat != other.showFlat) return false
        if (beginDate != other.beginDate) return false
        if (claimId != other.claimId) return false
        if (description != other.description) return false
        if (initiator != other.initiator) return false
        if (endDate != other.endDate) return false
        if (id != other.id) return false
        if (passedDate != other.passedDate) return false
        if (status != other.status) return false
        if (targetingUnom != other.targetingUnom) return false
        if (title != other.title) return false
        if (legallySignificant != other.legallySignificant) return false
        if (multiAddressResults != other.multiAddressResults) return false
        if (filesAttachment != other.filesAttachment) return false

        return true
    }

    /**
     * Combines the same properties as equals, in the same order, with the usual multiply-by-31
     * step and null counting as 0, so equal polls always hash alike. For example, after a = "x"
     * and b = null the value is 31 * "x".hashCode() + 0.
     */
    override fun hashCode(): Int {
        var result = addressString?.hashCode() ?: 0
        result = 31 * result + (avatarLink?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (middleName?.hashCode() ?: 0)
        result = 31 * result + (companyName?.hashCode() ?: 0)
        result = 31 * result + (myPoll?.hashCode() ?: 0)
        result = 31 * result + questions.hashCode()
        result = 31 * result + (unom?.hashCode() ?: 0)
        result = 31 * result + values.hashCode()
        result = 31 * result + (votersCount?.hashCode() ?: 0)
        result = 31 * result + (pollType?.hashCode() ?: 0)
        result = 31 * result + (canVote?.hashCode() ?: 0)
        result = 31 * result + (voteRejectReason?.hashCode() ?: 0)
        result = 31 * result + (actualFlat?.hashCode() ?: 0)
        result = 31 * result + (isDit?.hashCode() ?: 0)
        result = 31 * result + (otherInitiatorType?.hashCode() ?: 0)
        result = 31 * result + (authorType?.hashCode() ?: 0)
        result = 31 * result + (adminName?.hashCode() ?: 0)
        result = 31 * result + (showFlat?.hashCode() ?: 0)
        result = 31 * result + (beginDate?.hashCode() ?: 0)
        result = 31 * result + (claimId?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (initiator?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (passedDate?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (targetingUnom?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (legallySignificant?.hashCode() ?: 0)
        result = 31 * result + (multiAddressResults?.hashCode() ?: 0)
        result = 31 * result + filesAttachment.hashCode()
        return result
    }

    override fun toString(): String {
        return "PollDetails(addressString=$addressString, avatarLink=$avatarLink, firstName=$firstName, lastName=$lastName, middleName=$middleName, companyName=$companyName, myPoll=$myPoll, questions=$questions, unom=$unom, values=$values, votersCount=$votersCount, pollType=$pollType, canVote=$canVote, voteRejectReason=$voteRejectReason, actualFlat=$actualFlat, isDit=$isDit, otherInitiatorType=$otherInitiatorType, authorType=$authorType, adminName=$adminName, showFlat=$showFlat, beginDate=$beginDate, claimId=$claimId, description=$description, initiator=$initiator, endDate=$endDate, id=$id, passedDate=$passedDate, status=$status, targetingUnom=$targetingUnom, title=$title, legallySignificant=$legallySignificant, multiAddressResults=$multiAddressResults, filesAttachment=$filesAttachment)"
    }

    // Nullable values are preceded by a presence flag (0 = null, 1 = present).
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressString)
        parcel.writeString(avatarLink)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(middleName)
        parcel.writeString(companyName)
        // Booleans are written as the flag followed by 1 for true or 0 for false, and read back as
        // readInt() != 0.
        if (myPoll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (myPoll == true) 1 else 0)
        }
        // Lists are written as their size followed by each element's own writeToParcel with the
        // same flags.
        parcel.writeInt(questions.size)
        questions.forEach { it.writeToParcel(parcel, flags) }
        if (unom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(unom)
        }
        parcel.writeInt(values.size)
        values.forEach { it.writeToParcel(parcel, flags) }
        if (votersCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(votersCount)
        }
        // Enums are written by constant name and restored with valueOf.
        if (pollType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(pollType.name)
        }
        if (canVote == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canVote == true) 1 else 0)
        }
        parcel.writeString(voteRejectReason)
        parcel.writeString(actualFlat)
        if (isDit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDit == true) 1 else 0)
        }
        // ClientType values write their own data after the flag and are read back through
        // ClientType.CREATOR.
        if (otherInitiatorType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            otherInitiatorType.writeToParcel(parcel, flags)
        }
        if (authorType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            authorType.writeToParcel(parcel, flags)
        }
        parcel.writeString(adminName)
        if (showFlat == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showFlat == true) 1 else 0)
        }
        // PollDate is written as a Serializable with no separate flag, which the reader mirrors
        // with readSerializable and a cast.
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
        // id is the only Long field, so it is written with writeLong to match readLong on the
        // reading side.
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
            parcel.writeString(status.name)
        }
        if (targetingUnom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(targetingUnom)
        }
        parcel.writeString(title)
        if (legallySignificant == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (legallySignificant == true) 1 else 0)
        }
        // This flag is what lets the reader return null instead of an empty list.
        if (multiAddressResults == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(multiAddressResults.size)
            multiAddressResults.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(filesAttachment.size)
        filesAttachment.forEach { it.writeToParcel(parcel, flags) }
    }

    /**
     * Returns 0, declaring that the parcelled data holds no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcel uses to
     * rebuild a Poll. createFromParcel delegates to the private Parcel constructor, and newArray
     * returns an array of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<Poll> {
        override fun createFromParcel(parcel: Parcel) = Poll(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Poll>(size)

    }
}
