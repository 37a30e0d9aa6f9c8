/*
 * Holds one page of electricity payment history with the optional paging data returned alongside
 * it.
 */
package electricity2

import app.claims.model.PageData

/**
 * Модель данных для истории платежей
 */

data class PaymentHistory(
    val history: List<ElectricityPayment>,
    val pageData: PageData?
) {
    override fun toString(): String {
        return "ElectrcityPaymentHistory(history=$history, pageData=$pageData)"
    }
}
