package address

import ui.announcements.AddressesSpinnerItem

/** The address spinners' and pickers' item: one class, AddressesSpinnerItem. */
typealias AddressItem = AddressesSpinnerItem
