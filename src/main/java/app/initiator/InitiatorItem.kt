/*
 * Holds one selectable initiator choice for a list, identified by its optional numeric id and
 * compared by value over all four constructor fields, selection flag included.
 */
package app.initiator

import model.ItemIdentity
import legal.ClientType

class InitiatorItem(
    private val id: Int?,
    val initiatorType: ClientType,
    val title: String,
    var isChecked: Boolean = false
) : ItemIdentity {

    /**
     * A null id gives the string "null", so every item without an id shares one itemId.
     */
    override val itemId: String = id.toString()

    // Computed once from the initial state
    override val itemHash: Int = hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InitiatorItem) return false
        if (id != other.id) return false
        if (initiatorType != other.initiatorType) return false
        if (title != other.title) return false
        if (isChecked != other.isChecked) return false
        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, and each later field is folded in with the usual multiply-by-31
        // step.
        var result = id.hashCode()
        result = 31 * result + initiatorType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + if (isChecked) 1 else 0
        return result
    }

    override fun toString(): String {
        return "InitiatorItem(id=$id, initiatorType=$initiatorType, title=$title, isChecked=$isChecked)"
    }
}
