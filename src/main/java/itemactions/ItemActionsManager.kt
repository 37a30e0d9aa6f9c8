package itemactions

import itemactions.adapter.ItemActionsAdapter

/** Keeps which rows of an adapter have their actions open, and closes them all at once. */
class ItemActionsManager(private val adapter: ItemActionsAdapter) {
    private val openPositions = linkedSetOf<Int>()

    fun open(position: Int) {
        openPositions.add(position)
    }

    fun isOpen(position: Int): Boolean = position in openPositions

    fun closeAll() {
        val positions = openPositions.toList()
        openPositions.clear()
        positions.forEach(adapter::closeActions)
    }
}
