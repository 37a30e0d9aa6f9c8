/*
 * Shows period filter choices as list rows. The init block registers one delegate for period rows
 * and one for the title row. submitItems keeps only the Period items and puts the shared title row
 * in front of them.
 */
package app.payments.filter2

import f8.f_2
import model.ItemIdentity
import ru.telralor.ed.R

class PaymentsFilterAdapter(listener: PaymentPeriodListener) :
    f_2<List<ItemIdentity>>() {

    private companion object {
        /**
         * One shared instance, so its random id stays the same on every submit.
         */
        val titleItem = PaymentsTitleDelegate(R.string.payments_filter_period_title)
    }

    init {
        d.b(createPaymentsFilterDelegate(listener))
            .b(createPaymentsTitleDelegate())
    }

    fun submitItems(items: List<PaymentsFilterItem>) {
        val groupedItems = items.groupBy { it.filterType }
        val adapterItems = groupedItems[PaymentsFilterItem.FilterType.Period] ?: emptyList()
        // Period filters are listed under a title; nothing is shown when there are none
        val outItems = mutableListOf<ItemIdentity>().apply {
            if (adapterItems.isNotEmpty()) {
                add(titleItem)
                addAll(adapterItems)
            }
        }
        super.K(outItems)
        o()
    }
}
