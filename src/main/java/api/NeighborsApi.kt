/*
 * Reads neighbor data through suspend Retrofit calls: contacts filtered by place or left
 * unfiltered, a neighbor count, and one neighbor's profile looked up by unom and owner guid.
 */
package api

import retrofit2.http.GET
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.response.NeighborInfoResponse
import ru.telralor.ed.domain.server_models.response.NeighborsCountResponse
import ru.telralor.ed.domain.server_models.response.NeighborsResponse

interface NeighborsApi {
    @GET("chat/users/contacts/person/")
    suspend fun getNeighbors(
        @Query("placeId") userPlaceId: Int
    ): NeighborsResponse

    @GET(" /api/profile/user/countNeighbors/")
    suspend fun getNeighborsCount(): NeighborsCountResponse

    /**
     * Uses the same path as getNeighbors but sends no placeId query, so the server gets no place
     * filter.
     */
    @GET("chat/users/contacts/person/")
    suspend fun getContacts(): NeighborsResponse

    @GET("profile/user/getProfile/")
    suspend fun getNeighborProfile(
        @Query("unom") unom: Int,
        @Query("profileGuidOwner") guid: String,
    ): NeighborInfoResponse
}
