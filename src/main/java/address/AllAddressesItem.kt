package address

import model.ItemIdentity

/** The "all addresses" entry at the head of an address filter; every instance is the same entry. */
class AllAddressesItem : ItemIdentity {
    override fun equals(other: Any?): Boolean = other is AllAddressesItem

    override fun hashCode(): Int = AllAddressesItem::class.java.hashCode()
}
