package addresses

class AddressComparator : Comparator<AddressEvents.AddressItem> {
    /**
     * Null captions sort before all others.
     */
    override fun compare(o1: AddressEvents.AddressItem, o2: AddressEvents.AddressItem): Int {
        return compareValues(o1.localAddressCaption, o2.localAddressCaption)
    }
}
