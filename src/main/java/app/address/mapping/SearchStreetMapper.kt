package app.address.mapping

import addresses2.AddressKey
import app.ui.util.toAddressCode
import ru.telralor.ed.domain.server_models.response.SearchStreetResponse

/**
 * The unom value is turned into the key's code via toAddressCode.
 */
internal fun SearchStreetResponse.Data.mapSearchStreet() =
    AddressKey(
        address = address,
        code = unom.toAddressCode()
    )
