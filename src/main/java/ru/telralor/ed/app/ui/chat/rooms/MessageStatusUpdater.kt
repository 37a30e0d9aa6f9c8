/*
 * Function object that copies a captured room list into a given mutable list, updating one
 * interlocutor's blacklist flag in rooms that match.
 */
package ru.telralor.ed.app.ui.chat.rooms

import app.chat.RoomItem
import app.ui.util.setAt

internal class MessageStatusUpdater(
    private val items: List<RoomItem>,
    private val matchId: Int,
    private val isBlacklisted: Boolean,
    private val targetId: Int,
) : (MutableList<RoomItem>) -> Unit {
    // In every room that contains matchId, updates the blacklist flag of the interlocutor targetId
    override fun invoke(newItems: MutableList<RoomItem>) {
        // Appends in the original order, and a room lacking targetId passes through unchanged;
        // e.g. interlocutor ids [5, 7] with matchId 5 and targetId 7 updates index 1.
        items.forEach { item ->
            newItems.add(
                if (item.interlocutors.any { it.id == matchId }) item.interlocutors.indexOfFirst { it.id == targetId }.takeIf { it >= 0 }?.let { index ->
                    item.copy(
                        interlocutors = item.interlocutors.setAt(
                            index,
                            item.interlocutors[index]
                                .copy(isBlacklisted = isBlacklisted)
                        )
                    )
                } ?: item else item
            )
        }
    }
}
