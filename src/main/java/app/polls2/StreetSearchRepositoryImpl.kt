/*
 * Searches streets by query through the address API and maps each hit to an AddressKey. No data
 * gives an empty list.
 */
package app.polls2

import addresses2.AddressKey
import api.AddressApi
import app.address.mapping.mapSearchStreet
import app.items.ItemSource

class StreetSearchRepositoryImpl(
    private val apiAddress: AddressApi
) : ItemSource {
    override suspend fun fetchItems(query: String): List<AddressKey> {
        return apiAddress.searchStreet(query)
            .data
            ?.map { it.mapSearchStreet() }
            ?: emptyList()
    }
}
