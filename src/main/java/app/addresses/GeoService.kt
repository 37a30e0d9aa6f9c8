/*
 * Street search for the address form; each query is passed to an ItemSource and its AddressKeys
 * are returned unchanged.
 */
package app.addresses

import addresses2.AddressKey
import app.items.ItemSource

/** Street search for the address form. */
interface GeoService {
    suspend fun search(query: String): List<AddressKey>
}

class GeoServiceImpl(
    private val impl: ItemSource
) : GeoService {
    override suspend fun search(query: String): List<AddressKey> = impl.fetchItems(query)
}
