/*
 * Asks the server through one suspend GET whether a rating is needed for an event; Retrofit
 * converts the event value to a string query parameter.
 */
package api

import retrofit2.http.GET
import retrofit2.http.Query
import ru.telralor.ed.domain.server_models.request.RateTypeRequest
import ru.telralor.ed.domain.server_models.response.RateNeedResponse

interface ErrorRateApi {
    @GET("error-service/errors/checkRate/")
    suspend fun checkRateNeeded(
        @Query("event") eventType: RateTypeRequest
    ): RateNeedResponse

}
