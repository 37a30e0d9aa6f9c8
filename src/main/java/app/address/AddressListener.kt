package app.address

import addresses.AddressEvents

/** What a row of the address list reports to its screen. */
interface AddressListener {
    fun onAddressClick(address: AddressEvents.AddressEntry)

    fun onAddressEdit(address: AddressEvents.AddressEntry)

    fun onNotificationsToggled(counterId: Int?, value: Boolean)

    fun openFlatSettings()
}
