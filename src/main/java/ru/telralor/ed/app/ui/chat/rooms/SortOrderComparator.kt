package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem

/**
 * Ascending by type sortOrder; equal types compare as 0, so a stable sort keeps their input order.
 */
class SortOrderComparator : Comparator<RoomItem> {
    override fun compare(a: RoomItem, b: RoomItem): Int =
        compareValues(a.type.sortOrder, b.type.sortOrder)
}

/** The house's group chats come before private ones. */
private val legal.RoomType.sortOrder: Int
    get() = when (this) {
        legal.RoomType.GROUP -> 0
        legal.RoomType.PRIVATE -> 1
    }
