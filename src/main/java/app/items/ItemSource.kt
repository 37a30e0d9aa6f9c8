package app.items

import addresses2.AddressKey

interface ItemSource {
    /**
     * The items found for the query (the Java form of this suspend call stood here before and
     * could not be implemented from Kotlin).
     */
    suspend fun fetchItems(query: String): List<AddressKey>
}
