/*
 * Describes one electricity payment record. It carries amounts, address, payment type, dates typed
 * as g_2, status, and text fields for name, method, title and uin. It implements ItemIdentity so
 * it can be passed wherever that type is required.
 */
package electricity2

import address.Address
import model.ItemIdentity
import fb.g_2
import ru.telralor.ed.environment.enums.PaymentsType

data class ElectricityPayment(
    val userPlaceId: Int?,
    val address: Address?,
    val amount: Float,
    val epdType: PaymentsType?,
    val insuranceAmount: Float?,
    val paymentDate: g_2?,
    val paymentName: String,
    val paymentWay: String,
    val period: g_2?,
    val status: ElectricityPaymentFilter?,
    val title: String,
    val uin: String
) : ItemIdentity {
    /**
     * Prints every constructor property in declaration order, matching the usual data class
     * format.
     */
    override fun toString(): String {
        return "ElectricityPayment(userPlaceId=$userPlaceId, address=$address, " +
            "amount=$amount, epdType=$epdType, insuranceAmount=$insuranceAmount, " +
            "paymentDate=$paymentDate, paymentName=$paymentName, paymentWay=$paymentWay, " +
            "period=$period, status=$status, title=$title, uin=$uin)"
    }
}
