/*
 * A filter choice with a name, a mutable checked flag and a filter type, used as a list item whose
 * identity is its name.
 */
package ui.issuefilter

import java.io.Serializable
import model.ItemIdentity

data class IssueFilterItem(
    val name: String,
    private var checked: Boolean,
    val filterType: FilterType
) : ItemIdentity, Serializable {

    enum class FilterType {
        Object,
        Type
    }

    val isChecked: Boolean
        get() = checked

    override val itemId: String
        get() = name

    override val itemHash: Int
        get() = hashCode()

    /**
     * Changes the item in place; the filter binder calls this when the row or its check box is
     * tapped.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    /**
     * Equality and the hash both include the checked flag. Toggling an item therefore changes its
     * itemHash, while its itemId stays the same name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueFilterItem) return false

        if (name != other.name) return false
        if (checked != other.checked) return false

        return filterType == other.filterType
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (if (checked) 1 else 0)
        result = 31 * result + filterType.hashCode()
        return result
    }

    override fun toString(): String {
        return "IssuesFilterItem(name=$name, isChecked=$checked, filterType=$filterType)"
    }
}
