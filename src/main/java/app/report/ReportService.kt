package app.report

import electricity2.PaymentTypeInfo

/**
 * The kinds of payment the user can choose from, with the count of recent bills for each.
 */
interface ReportService {
    fun getPaymentTypes(epdCount: Int): List<PaymentTypeInfo>
}
