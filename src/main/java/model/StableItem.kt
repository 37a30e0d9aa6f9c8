/*
 * An identity whose itemHash defaults to the hash of its itemId.
 */
package model

interface StableItem : ItemIdentity {

    override val itemId: String

    override val itemHash: Int
        get() = itemId.hashCode()
}
