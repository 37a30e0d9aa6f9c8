package itemactions.adapter

/** A list adapter whose rows carry actions (mute, delete) that ItemActionsManager closes together. */
interface ItemActionsAdapter {
    /** Redraws the row at this position with its actions closed. */
    fun closeActions(position: Int)
}
