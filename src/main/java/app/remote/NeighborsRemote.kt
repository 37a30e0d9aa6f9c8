package app.remote

import api.NeighborsApi

/**
 * Обёртка над API соседей: список соседей, информация о них и количество.
 */
class NeighborsRemote(private val apiNeighbor: NeighborsApi) {
    suspend fun getNeighborInfo(page: Int, token: String) =
        apiNeighbor.getNeighborProfile(page, token)
    /**
     * Contacts for one place id, unlike getNeighborsList, which takes no filter.
     */
    suspend fun getNeighbors(id: Int) = apiNeighbor.getNeighbors(id)
    suspend fun getNeighborsList() = apiNeighbor.getContacts()
    suspend fun getNeighborsCount() = apiNeighbor.getNeighborsCount()
}
