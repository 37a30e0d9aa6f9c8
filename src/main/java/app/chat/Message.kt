/*
 * Holds one chat message and flattens it to and from an Android Parcel by hand. writeToParcel
 * calls one private writer per field in constructor order, and CREATOR.createFromParcel calls the
 * matching readers in that same order, so the two lists must always change together. Nullable Int
 * and Long fields carry an int presence flag before the value, while strings and serializable
 * fields rely on the Parcel's own null handling. The create factory builds an unsent message, and
 * itemId gives lists a stable key for either kind of message.
 */
package app.chat

import android.os.Parcel
import android.os.Parcelable
import app.ui.util.DateTimeUtils
import model.PollDate
import java.util.UUID
import legal.MessageStatus
import model.ItemIdentity

data class Message(
    val roomId: Int?,
    val messageId: Long?,
    val senderId: Int,
    val content: String,
    val status: MessageStatus,
    val localId: UUID? = null,
    val sendingErrorMessage: String? = null,
    val complaintsCount: Long,
    val deletedAt: PollDate?,
    val blockedAt: PollDate?,
    val createdAt: PollDate?,
) : Parcelable, ItemIdentity {

    /**
     * Computed once on first access; status is a val, so the cached result cannot go stale for
     * this instance.
     */
    private val isRemoved by lazy {
        status == MessageStatus.BANNED || status == MessageStatus.DELETED
    }

    val isBannedOrDeleted get() = isRemoved

    /**
     * A message with a localId is keyed by it even when messageId is also set; with both null,
     * messageId.toString() yields the text "null".
     */
    override val itemId: String
        get() = localId?.toString() ?: messageId.toString()

    /**
     * The sequence of these calls is the wire format, so moving any one of them shifts every later
     * read in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeRoomId()
        writeMessageId()
        writeSenderId()
        writeContent()
        writeStatus()
        writeLocalId()
        writeSendingErrorMessage()
        writeComplaintsCount()
        writeDeletedAt()
        writeBlockedAt()
        writeCreatedAt()
    }

    // Nullable boxed values are preceded by a presence flag (1 = present, 0 = null).
    private fun Parcel.writeRoomId() =
        if (roomId != null) {
            writeInt(1)
            writeInt(roomId)
        } else {
            writeInt(0)
        }

    /**
     * The flag is an int but the value is a long, so readMessageId must read an int before the
     * long.
     */
    private fun Parcel.writeMessageId() =
        if (messageId != null) {
            writeInt(1)
            writeLong(messageId)
        } else {
            writeInt(0)
        }

    private fun Parcel.writeSenderId() = writeInt(senderId)

    private fun Parcel.writeContent() = writeString(content)

    /**
     * Stored by constant name; readStatus resolves it with valueOf, which throws
     * IllegalArgumentException for a name MessageStatus does not have.
     */
    private fun Parcel.writeStatus() = writeString(status.name)

    /**
     * A null localId is written as a null serializable and comes back as null through the cast in
     * readLocalId.
     */
    private fun Parcel.writeLocalId() = writeSerializable(localId)

    private fun Parcel.writeSendingErrorMessage() = writeString(sendingErrorMessage)

    private fun Parcel.writeComplaintsCount() = writeLong(complaintsCount)

    private fun Parcel.writeDeletedAt() = writeSerializable(deletedAt)

    private fun Parcel.writeBlockedAt() = writeSerializable(blockedAt)

    private fun Parcel.writeCreatedAt() = writeSerializable(createdAt)

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message = with(parcel) {
            Message(
                readRoomId(),
                readMessageId(),
                readSenderId(),
                readContent(),
                readStatus(),
                readLocalId(),
                readSendingErrorMessage(),
                readComplaintsCount(),
                readDeletedAt(),
                readBlockedAt(),
                readCreatedAt()
            )
        }

        override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)

        /**
         * Starts as SCHEDULED with no server messageId and a fresh random localId, so itemId is
         * that UUID; complaints start at 0 and only createdAt is set.
         */
        fun create(roomId: Int, content: String, senderId: Int): Message = Message(
            roomId = roomId,
            messageId = null,
            senderId = senderId,
            content = content,
            status = MessageStatus.SCHEDULED,
            localId = UUID.randomUUID(),
            complaintsCount = 0,
            deletedAt = null,
            blockedAt = null,
            createdAt = DateTimeUtils.nowTrueZonedDateTime()
        )

        /**
         * A flag of 0 means no value follows; any other flag means the next int is the roomId
         * written by writeRoomId.
         */
        private fun Parcel.readRoomId() = if (readInt() == 0) null else readInt()

        private fun Parcel.readMessageId() = if (readInt() == 0) null else readLong()

        private fun Parcel.readSenderId() = readInt()

        /**
         * The !! throws NullPointerException on a null string; writeContent never writes one
         * because content is non-null.
         */
        private fun Parcel.readContent() = readString()!!

        private fun Parcel.readStatus() = MessageStatus.valueOf(readString()!!)

        /**
         * The cast throws ClassCastException if the serializable at this position is not a UUID,
         * which happens when read and write order disagree.
         */
        private fun Parcel.readLocalId() = readSerializable() as UUID?

        private fun Parcel.readSendingErrorMessage() = readString()

        private fun Parcel.readComplaintsCount() = readLong()

        private fun Parcel.readDeletedAt() = readSerializable() as PollDate?

        private fun Parcel.readBlockedAt() = readSerializable() as PollDate?

        private fun Parcel.readCreatedAt() = readSerializable() as PollDate?
    }
}
