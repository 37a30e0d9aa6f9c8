/*
 * A section header row whose identity, equality and hash all come from its name alone, so two
 * headers with the same text are equal.
 */
package ui.issuefilter

import model.ItemIdentity

class IssueTitleItem(val name: String) : ItemIdentity {

    override val itemId: String
        get() = name

    override val itemHash: Int
        get() = hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueTitleItem) return false

        if (name != other.name) return false
        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "IssuesTitleDelegate(name=$name)"
    }
}
