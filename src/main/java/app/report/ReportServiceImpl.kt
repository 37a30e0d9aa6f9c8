package app.report

import electricity2.PaymentTypeInfo
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.PaymentKind

/**
 * The single payment document (EPD) carries the count of unpaid bills; electricity has none.
 */
class ReportServiceImpl : ReportService {
    override fun getPaymentTypes(epdCount: Int): List<PaymentTypeInfo> = listOf(
        PaymentTypeInfo(R.string.payments, epdCount, PaymentKind.EPD),
        PaymentTypeInfo(R.string.payment_electricity, 0, PaymentKind.ELECTRICITY)
    )
}
