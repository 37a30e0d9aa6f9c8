/*
 * Gives list items a default identity: the hash code, and its decimal string as the id.
 */
package model

interface ItemIdentity : ListItem {
    val itemHash: Int
        get() = hashCode()

    val itemId: String
        get() = itemHash.toString()
}
