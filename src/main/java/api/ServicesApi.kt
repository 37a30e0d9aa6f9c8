/*
 * Provides two suspend Retrofit GETs: one service by numeric id, and the full service list.
 */
package api

import retrofit2.http.GET
import retrofit2.http.Path
import ru.telralor.ed.domain.server_models.response.ServicesListResponse
import ru.telralor.ed.domain.server_models.response.ServicesResponse

interface ServicesApi {
    @GET(" /api/info/api/v1/service/{id}/")
    suspend fun getService(
        @Path("id") id: Int
    ): ServicesResponse

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment in the base URL.
     */
    @GET("/api/info/api/v1/service/list/")
    suspend fun getServicesList(): ServicesListResponse
}
