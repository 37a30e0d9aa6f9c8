package electricity2

import org.threeten.bp.LocalDate

/** What the electricity payment history asks for: an address, a period and a status filter. */
data class ElectricityPaymentRequest(
    val userPlaceId: Int,
    val startPeriod: LocalDate,
    val endPeriod: LocalDate,
    val status: ElectricityPaymentFilter
)
