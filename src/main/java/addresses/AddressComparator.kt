/*
 * Orders address entries by title; compareValues places null titles first.
 */
package addresses

class AddressComparator : Comparator<AddressEvents.AddressEntry> {
    override fun compare(o1: AddressEvents.AddressEntry, o2: AddressEvents.AddressEntry): Int {
        return compareValues(o1.title, o2.title)
    }
}
