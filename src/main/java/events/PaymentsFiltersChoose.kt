package events

import app.payments.filter2.PaymentsFilterItem

/** Posted (sticky) when the bill-period filter screen closes, with the filter list as chosen. */
class PaymentsFiltersChoose(private val filters: List<PaymentsFilterItem>) {
    fun getFilters(): List<PaymentsFilterItem> = filters
}
