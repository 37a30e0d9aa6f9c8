package electricity2

/**
 * Данные, необходимые для загрузки страницы платежа
 */

data class PaymentUrlRequest(
    val requestId: String,
    val userPlaceId: Int
) {
    /**
     * Matches the generated data-class format, with requestId first.
     */
    override fun toString(): String {
        return "PaymentUrlRequest(requestId=$requestId, userPlaceId=$userPlaceId)"
    }
}
