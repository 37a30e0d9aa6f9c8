/*
 * Pairs a month date with the zone readings recorded for that month.
 */
package app.electricity

import model.ItemIdentity
import org.threeten.bp.LocalDate

data class ElectricityMonthArchive(
    val month: LocalDate,
    val indications: List<ElectricityZoneValue>
) : ItemIdentity
