/*
 * Retrofit calls for house data: protocol files, house details, uk details and overhaul data, each
 * keyed by a unoms string.
 */
package api

import retrofit2.http.GET
import retrofit2.http.Query

import ru.telralor.ed.domain.server_models.response.HouseInfoResponse
import ru.telralor.ed.domain.server_models.response.OverhaulInfoResponse
import ru.telralor.ed.domain.server_models.response.ProtocolFilesResponse
import ru.telralor.ed.domain.server_models.response.UoInfoResponse

interface InfoApi {
    /**
     * A leading slash resolves the path against the base URL's host root and drops any base path.
     * Unlike the other three calls, this one names its query unom.
     */
    @GET("/api/info/api/v1/info/protocolFiles/")
    suspend fun getProtocolFiles(@Query("unom") unoms: String): ProtocolFilesResponse

    @GET("/api/info/api/v1/info/house/")
    suspend fun getHouseInfo(@Query("unoms") unoms: String): HouseInfoResponse

    @GET("/api/info/api/v1/info/uk/")
    suspend fun getUoInfo(@Query("unoms") unoms: String): UoInfoResponse

    @GET("/api/info/api/v1/info/overhaul/")
    suspend fun getOverhaulInfo(@Query("unoms") unoms: String): OverhaulInfoResponse
}
