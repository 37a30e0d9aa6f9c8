/*
 * Asks ErrorRateApi whether a rating is needed for the given RateTypeRequest.
 */
package app.remote

import api.ErrorRateApi
import ru.telralor.ed.domain.server_models.request.RateTypeRequest

class RatingRemote(private val apiRating: ErrorRateApi) {
    suspend fun getRateNeed(param: RateTypeRequest) = apiRating.checkRateNeeded(param)
}
