/*
 * Diff config for room list items; its change payload tells the adapter separately whether the
 * room's content hash or its avatar link changed.
 */
package model

import app.chat.RoomItem

class ItemDiffCallback : DelegateItemConfig<RoomItem>() {
    data class ChangePayload(
        val changedContent: Boolean,
        val changedAvatar: Boolean,
    )

    override fun getChangePayload(oldItem: RoomItem, newItem: RoomItem): Any = ChangePayload(
        changedContent = oldItem.getItemHash() != newItem.getItemHash(),
        changedAvatar = oldItem.avatarLink != newItem.avatarLink
    )
}

/** Changes whenever any shown field of the room changes. */
private fun RoomItem.getItemHash(): Int = hashCode()
