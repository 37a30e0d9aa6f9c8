/*
 * Finds the private room for a neighbor contact, matched by chat id and guid, or creates one if
 * there is none. It returns the current user's chat id paired with a RoomItem built from the
 * contact, the address and the room id. Missing ids become zero through orZero, and missing text
 * becomes an empty string.
 */
package app.neighbors

import app.chat.RoomItem
import app.remote.ChatRepository
import app.remote.NeighborsRemote
import app.ui.util.AdapterUtils
import legal.RoomType
import profile.ProfileRepository
import mapping.ResponseMapper
import ru.telralor.ed.domain.server_models.request.CreateRoomRequest
import ru.telralor.ed.domain.server_models.response.NeighborsResponse

class ContactRoomLoader(
  private val neighbors: NeighborsRemote,
  private val chats: ChatRepository,
  private val profiles: ProfileRepository,
) : GetOrCreateRoomUseCase {
  override suspend fun findOrCreateRoom(chatId: Int, guid: String): Pair<Int, RoomItem> {
    val contacts = neighbors.getNeighborsList()
    // This is zero when the neighbors response or its chat user id is absent.
    val userId = AdapterUtils.orZero(contacts.data?.chatUserId)
    val room = contacts.data?.contacts?.find { it.contactInfo?.unom == chatId && it.contactInfo.guid == guid }
    // Reuse the contact's existing room, otherwise create a new one
    val roomId = room?.roomId
    if (roomId != null) {
      return buildRoomInfo(userId, AdapterUtils.orZero(roomId), room, chatId)
    }
    // Reached when no contact matched or the match had no room id. room may still be that contact,
    // so its details still fill the item. A create response without a room id yields room id 0.
    val created = chats.createRoom(CreateRoomRequest.create(guid, chatId))
    return buildRoomInfo(userId, AdapterUtils.orZero(created.data?.roomId), room, chatId)
  }

  private suspend fun buildRoomInfo(
    userId: Int,
    roomId: Int,
    contact: NeighborsResponse.Data.Contact?,
    chatId: Int,
  ): Pair<Int, RoomItem> {
    // name, interlocutor and interlocutorName all come from the same displayName, so they are
    // always equal, or all empty when there is no contact.
    val name = contact?.contactInfo?.let { with(ResponseMapper) { it.displayName() } } ?: ""
    val interlocutor = contact?.contactInfo?.let { with(ResponseMapper) { it.displayName() } } ?: ""
    val address = profiles.getAddress(chatId)?.localAddressCaption ?: ""
    val photo = contact?.contactInfo?.avatarLink ?: ""
    val type = RoomType.PRIVATE
    val contactUserId = AdapterUtils.orZero(contact?.chatUserId)
    val pid = contact?.contactInfo?.guid ?: ""
    val interlocutorName = contact?.contactInfo?.let { with(ResponseMapper) { it.displayName() } } ?: ""
    val blacklist = contact?.isBlacklisted ?: false
    val interlocutors = listOf(RoomItem.Interlocutor(contactUserId, pid, interlocutorName, photo, blacklist))
    val item = RoomItem(roomId, chatId, name, interlocutor, address, null, photo, 0, type, interlocutors)
    return userId to item
  }
}
