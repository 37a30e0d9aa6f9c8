package app.items

import addresses2.AddressKey

interface ItemSource {
    /**
     * The street search: the addresses whose text matches the query.
     */
    suspend fun fetchItems(query: String): List<AddressKey>
}
