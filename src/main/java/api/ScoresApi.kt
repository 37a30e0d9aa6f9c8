/*
 * Serves the points feature: reading scores under two paths, the spending banners and the full
 * history, and posting a promo code to a profile referral path that answers with
 * PostPromoCodeResponse.
 */
package api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.telralor.ed.domain.server_models.request.scores.PromoCodeRequest
import ru.telralor.ed.domain.server_models.response.scores.AllScoresResponse
import ru.telralor.ed.domain.server_models.response.scores.BannersResponse
import ru.telralor.ed.domain.server_models.response.scores.EdScoresResponse
import ru.telralor.ed.domain.server_models.response.scores.PostPromoCodeResponse
import ru.telralor.ed.domain.server_models.response.scores.ScoresHistoryResponse

interface ScoresApi {

    @GET("ag/api/v1/points/eh/")
    suspend fun getEdScores(): EdScoresResponse

    @GET("ag/api/v1/points/")
    suspend fun getAllScores(): AllScoresResponse

    /**
     * The code travels as the serialized PromoCodeRequest body, not as a query parameter.
     */
    @POST("profile/referral/")
    suspend fun postPromoCode(@Body promoCode: PromoCodeRequest): PostPromoCodeResponse

    @GET("ag/api/v1/points/spend/")
    suspend fun getBanners(): BannersResponse

    @GET("ag/api/v1/points/historyAll/")
    suspend fun getScoresHistory(): ScoresHistoryResponse
}
