package electricity2

/**
 * Данные для загрузки страницы платежа
 */

data class ElectricityPaymentUrl(
    val url: String?
) {
    /**
     * url may be null and then prints as "url=null".
     */
    override fun toString(): String {
        return "ElectricityPaymentUrl(url=$url)"
    }
}
