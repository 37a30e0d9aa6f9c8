package datasource

import app.scores.AllScores
import app.scores.BannerSection
import app.scores.EdScores
import app.scores.PromoCodeEnterResult
import app.scores.ScoresActionHistory

/**
 * The points (scores) catalogue: history, balance, banners, ED points and promo codes.
 */
interface CatalogDataSource {
    suspend fun getScoresHistory(): List<ScoresActionHistory>
    suspend fun getAllScores(): AllScores
    suspend fun applyPromoCode(promoCode: String): PromoCodeEnterResult
    suspend fun getBanners(): BannerSection
    suspend fun getEdScores(): EdScores
}
