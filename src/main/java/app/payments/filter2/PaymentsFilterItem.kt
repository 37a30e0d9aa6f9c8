/*
 * Holds one period choice for the filter list.
 */
package app.payments.filter2

import java.io.Serializable
import model.ItemIdentity
import ru.telralor.ed.environment.enums.PaymentPeriod

data class PaymentsFilterItem(
    val period: PaymentPeriod,
    var isChecked: Boolean,
    val filterType: FilterType
) : ItemIdentity, Serializable {
    /**
     * The data-class hash includes isChecked, so toggling it changes itemHash while itemId, the
     * period name, stays the same.
     */
    override val itemHash: Int get() = hashCode()
    override val itemId: String get() = period.name

    enum class FilterType {
        Period
    }
}
