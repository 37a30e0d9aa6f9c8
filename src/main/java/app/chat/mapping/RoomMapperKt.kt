/*
 * Turns a rooms response into list items. mapRooms hands each user room of every unom group to
 * mapUserRoom, along with the group's unom and the response's chatUserId, and keeps only the
 * non-null results. mapUserRoom resolves the address through the caller's suspend callback and
 * drops rooms whose address is hidden. It then builds an address line, a display name and a
 * last-sender name, each by switching on PRIVATE or GROUP.
 */
package app.chat.mapping

import app.chat.Message
import app.chat.RoomItem
import app.ui.util.AdapterUtils
import app.ui.util.AdapterUtils.toId
import legal.MessageStatus
import legal.RoomType
import address.Address
import ru.telralor.ed.domain.server_models.response.RoomsResponseV2
import ru.telralor.ed.domain.server_models.response.RoomsResponseV2.Data.UnomRoom.UserRoom
import ru.telralor.ed.domain.server_models.response.RoomsResponseV2.Data.UnomRoom.UserRoom.Interlocutor

/**
 * For PRIVATE this is the first other interlocutor's first address text, and for GROUP it is the
 * address caption; a missing piece or a null type ends as an empty string.
 */
private fun resolveRoomName(
    chatUserId: Int?,
    room: UserRoom,
    address: Address?
) = when (room.roomInfo?.type) {
    RoomType.PRIVATE ->
        room.interlocutors?.firstOrNull { i -> i.chatUserId != chatUserId }?.addresses?.getOrNull(0)?.address

    RoomType.GROUP ->
        address?.localAddressCaption

    else ->
        null
}.orEmpty()

private suspend fun loadRoomName(
    chatUserId: Int?,
    room: UserRoom,
    address: Address?
) = when (room.roomInfo?.type) {
    // A null type gives an empty name here, yet mapUserRoom still reports such a room as PRIVATE.
    null -> ""
    RoomType.PRIVATE -> {
        val interlocutor = room.interlocutors?.firstOrNull { it.chatUserId != chatUserId }
        buildInterlocutorName(interlocutor)
    }

    RoomType.GROUP -> address?.localAddressCaption.orEmpty()
}

private fun buildInterlocutorName(
    interlocutor: UserRoom.Interlocutor?
): String {
    // The nickname wins over the name; with no interlocutor both fall through to an empty string
    // and the flat is null.
    val nickNameOrName = interlocutor?.nickName ?: interlocutor?.name ?: ""
    val flat = interlocutor?.addresses?.firstOrNull()?.flat
    return AdapterUtils.buildName(nickNameOrName, flat)
}

private fun resolveLastMessageSenderName(
    chatUserId: Int?,
    room: UserRoom,
    message: UserRoom.LastMessage?
): String? {
    // Не знаем наш id
    chatUserId ?: return null

    // An unknown room type returns null before any branch runs.
    return when (room.roomInfo?.type ?: return null) {
        RoomType.PRIVATE -> {
            // Известно только собеседник лок юзера
            val interlocutor = room.interlocutors?.firstOrNull { it.chatUserId != chatUserId }
            buildInterlocutorName(interlocutor)
        }

        RoomType.GROUP -> {
            // Нет последнего сообщения или наш id == id его автора, возвращаем null
            message ?: return null
            chatUserId.takeUnless { it == message.chatSenderId } ?: return null

            // If no interlocutor matches the sender, the helper gets null and builds the name from
            // an empty string.
            val interlocutor = room.interlocutors?.firstOrNull { it.chatUserId == message.chatSenderId }

            buildInterlocutorName(interlocutor)
        }
    }
}

suspend fun mapUserRoom(
    room: UserRoom,
    unom: Int?,
    chatUserId: Int?,
    resolveAddress: suspend (unom: Int?) -> Address?
): RoomItem? {
    val interlocutor = room.interlocutors?.firstOrNull { it.chatUserId != chatUserId }

    // The address lookup uses the group-level unom passed in, while the item's unom below comes
    // from roomInfo and defaults to 0.
    val address = resolveAddress(unom)
    // Returning null here lets mapRooms drop the room through mapNotNull.
    if (address?.hidden == true) return null

    val roomId = room.roomInfo?.roomId ?: 0
    val unom = room.roomInfo?.unom ?: 0
    val lastMessageSenderName = resolveLastMessageSenderName(
        chatUserId = chatUserId,
        room = room,
        message = room.lastMessage
    )
    val roomName = loadRoomName(
        chatUserId = chatUserId,
        room = room,
        address = address,
    )
    val roomAddress = resolveRoomName(
        chatUserId = chatUserId,
        room = room,
        address = address,
    )
    // This passes the raw, possibly null roomId rather than the 0 default, and toMessage may still
    // return null.
    val lastMessage = room.lastMessage?.let { it.toMessage(room.roomInfo?.roomId) }
    val interlocutorAvatarUrl = interlocutor?.avatarLink
    val unreadMessages = room.unreadMessagesNumber ?: 0
    val roomType = room.roomInfo?.type ?: RoomType.PRIVATE

    val participants = room.interlocutors
        ?.filter { it.chatUserId != chatUserId }
        ?.map(Interlocutor::toParticipant)
        ?: emptyList()

    return RoomItem(
        id = roomId,
        unom = unom,
        interlocutorName = lastMessageSenderName,
        displayName = roomName,
        addressName = roomAddress,
        lastMessage = lastMessage,
        avatarLink = interlocutorAvatarUrl,
        unreadCount = unreadMessages,
        type = roomType,
        interlocutors = participants,
    )
}

/**
 * A null or 0 sender yields null; any other sender becomes a SENT message with no complaints and
 * no blocked or deleted time.
 */
fun UserRoom.LastMessage.toMessage(roomId: Int?) = chatSenderId
    ?.takeIf { it != 0 } // сообщения с chatSenderId == 0 пропускаем
    ?.let { chatSenderId ->
        Message(
            roomId = roomId,
            messageId = messageId?.toLong(),
            senderId = chatSenderId,
            content = content.orEmpty(),
            status = MessageStatus.SENT,
            complaintsCount = 0,
            blockedAt = null,
            deletedAt = null,
            createdAt = createdAt,
        )
    }

fun Interlocutor.toParticipant() = RoomItem.Interlocutor(
    id = chatUserId.toId(),
    guid = guid.orEmpty(),
    displayName = buildInterlocutorName(this),
    avatarLink = avatarLink,
    isBlacklisted = isBlacklisted ?: false
)

/**
 * Missing data or a missing userRooms list gives empty results; resolveAddress is awaited once per
 * room, one room after another.
 */
suspend fun RoomsResponseV2.mapRooms(
    resolveAddress: suspend (unom: Int?) -> Address?
) = data?.unomRooms
    ?.flatMap { domainUnomRoom ->
        domainUnomRoom.userRooms
            .orEmpty()
            .mapNotNull {
                mapUserRoom(
                    room = it,
                    unom = domainUnomRoom.unom,
                    chatUserId = data.chatUserId,
                    resolveAddress = resolveAddress
                )
            }
    }
    .orEmpty()
