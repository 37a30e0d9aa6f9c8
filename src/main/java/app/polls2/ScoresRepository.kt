/*
 * Fetches scores, history, banners, promo code results and Ed scores from ScoresApi and turns each
 * response into domain types through mapper objects for CatalogDataSource. Where a response
 * carries no data, history becomes an empty list and scores or banners become their empty()
 * objects.
 */
package app.polls2

import com.google.gson.Gson
import api.ScoresApi
import app.scores.AllScores
import app.scores.BannerSection
import app.scores.EdScores
import app.scores.PromoCodeEnterResult
import app.scores.ScoresActionHistory
import counter.mapping.PromoCodeMapper
import mappers.AllScoresMapper
import mappers.BannersMapper
import mappers.EdScoresMapper
import mappers.ScoreHistoryMapper
import datasource.CatalogDataSource

class ScoresRepository(
    private val api: ScoresApi,
    gson: Gson
) : CatalogDataSource {
    override suspend fun getScoresHistory(): List<ScoresActionHistory> {
        // A null data list yields an empty history; otherwise each entry is mapped on its own.
        return api.getScoresHistory().data.orEmpty().map(ScoreHistoryMapper::map)
    }

    override suspend fun getAllScores(): AllScores {
        return api.getAllScores().data?.let(AllScoresMapper::map) ?: AllScores.empty()
    }

    override suspend fun applyPromoCode(promoCode: String): PromoCodeEnterResult {
        // PromoCodeMapper builds the request body from the raw code string before it is posted.
        val result = api.postPromoCode(PromoCodeMapper.toPromoCodeRequest(promoCode))

        // successful is always true from this method, and the response data is passed through
        // unchanged as the message.
        return PromoCodeEnterResult(
            successful = true,
            message = result.data
        )
    }

    override suspend fun getBanners(): BannerSection {
        // A null data field skips BannersMapper and returns BannerSection.empty().
        return api.getBanners().data?.let(BannersMapper::map)?: BannerSection.empty()
    }

    override suspend fun getEdScores(): EdScores {
        val bannerData = api.getEdScores()

        // Unlike the other getters, the whole response goes to EdScoresMapper rather than its data
        // field, so handling of missing data rests with that mapper.
        return EdScoresMapper.map(bannerData)
    }
}
