package address

import model.ItemIdentity

/** An address line of a claim or poll: its text and the colour of the user's matching address. */
data class Address2(
    val text: String,
    val colorName: String
) : ItemIdentity
