package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem

/**
 * Arguments are swapped in the fallback, so a room with no last message sorts after one that has
 * it.
 */
class SecondaryKeyComparator(
    private val comparator: Comparator<RoomItem>,
) : Comparator<RoomItem> {
    // On a tie, rooms with the newer last message come first
    override fun compare(a: RoomItem, b: RoomItem): Int =
        comparator.compare(a, b).takeIf { it != 0 }
            ?: compareValues(b.lastMessage?.createdAt, a.lastMessage?.createdAt)
}
