/*
 * Turns a street search response into an AddressKey. A null address becomes an empty string, and
 * unom is converted through toAddressCode.
 */
package app.address.mapping

import addresses2.AddressKey
import app.ui.util.toAddressCode
import ru.telralor.ed.domain.server_models.response.SearchStreetResponse

object SearchStreetMapper {
    fun mapSearchStreet(data: SearchStreetResponse.Data) = data.mapSearchStreet()
}

internal fun SearchStreetResponse.Data.mapSearchStreet() =
    AddressKey(
        address.orEmpty(),
        unom.toAddressCode()
    )
