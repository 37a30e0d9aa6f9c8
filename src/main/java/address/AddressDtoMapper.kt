/*
 * Maps an Address to an AddressEvents entry by position; id, unom, counter number, colour and
 * status are dropped.
 */
package address

import addresses.AddressEvents

fun Address.toDto(): AddressEvents.AddressEntry {
    return AddressEvents.AddressEntry(
        this.localAddressCaption,
        this.caption,
        this.fls,
        this.mesFls,
        this.hidden,
        this.notification,
        this.userPlaceId,
    )
}
