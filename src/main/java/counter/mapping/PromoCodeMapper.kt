/*
 * Wraps a promo code string, unchanged, into a PromoCodeRequest.
 */
package counter.mapping

import ru.telralor.ed.domain.server_models.request.scores.PromoCodeRequest

object PromoCodeMapper {
    fun toPromoCodeRequest(promoCode: String): PromoCodeRequest = PromoCodeRequest(code = promoCode)
}
