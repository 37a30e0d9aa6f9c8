package counter.mapping

import ru.telralor.ed.domain.server_models.request.scores.PromoCodeRequest

/**
 * Throws NullPointerException when called on null.
 */
fun String?.toPromoCodeRequest(): PromoCodeRequest = PromoCodeRequest(this!!)
