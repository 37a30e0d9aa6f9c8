/*
 * Row model for one polity choice: id, type, title and checked state. Equality and hashCode cover
 * all four fields, so a checked row and the same row unchecked are unequal.
 */
package ui.polity

import model.ItemIdentity
import ru.telralor.ed.environment.enums.PolityTypes

class PolityItem(
    private val id: Int?,
    val polityType: PolityTypes,
    val title: String,
    var isChecked: Boolean = false,
) : ItemIdentity {
    /**
     * A null id becomes the string "null".
     */
    override val itemId: String = id.toString()
    /**
     * Computed once at construction, so it keeps the original isChecked even after that flag
     * changes. hashCode() follows the flag.
     */
    override val itemHash: Int = hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PolityItem) return false

        if (id != other.id) return false
        if (polityType != other.polityType) return false
        if (title != other.title) return false
        return isChecked == other.isChecked
    }

    override fun hashCode(): Int {
        // A null id hashes to 0.
        var result = id.hashCode()
        result = 31 * result + polityType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + if (isChecked) 1 else 0
        return result
    }

    override fun toString(): String {
        return "PolityItem(id=$id, polityType=$polityType, title=$title, isChecked=$isChecked)"
    }
}
