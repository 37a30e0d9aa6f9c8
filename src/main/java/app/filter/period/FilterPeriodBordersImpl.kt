/*
 * Turns an Outcome into a date range anchored on now. Idle gives the whole current month, and Done
 * runs from the first day of the year to the end of the current month. Progress gives a span of
 * whole months shifted back from now by its percent and done fields.
 */
package app.filter.period

import app.state.Outcome
import app.ui.util.AdapterUtils
import org.threeten.bp.LocalDate

class FilterPeriodBordersImpl : FilterPeriodBorders {

    override fun getBorders(
        filterPeriod: Outcome,
        now: LocalDate
    ): Pair<LocalDate, LocalDate> {
        return when (filterPeriod) {
            is Outcome.Idle -> {
                // lengthOfMonth keeps the end correct for short months, for example a leap-year
                // February ends on the 29th.
                now.withDayOfMonth(1) to now.withDayOfMonth(now.lengthOfMonth())
            }
            is Outcome.Done -> {
                now.withMonth(1).withDayOfMonth(1) to now.withDayOfMonth(now.lengthOfMonth())
            }
            is Outcome.Progress -> {
                // The start goes back (percent minus dayOffset(done)) months, then snaps to day 1.
                val start = now.minusMonths(
                    (filterPeriod.percent - AdapterUtils.dayOffset(filterPeriod.done)).toLong()
                ).withDayOfMonth(1)

                // The end goes back dayOffset(!done) months, then snaps to that month's last day.
                val end = now.minusMonths(AdapterUtils.dayOffset(!filterPeriod.done).toLong()).let {
                    (it.withDayOfMonth(it.lengthOfMonth()))
                }

                start to end
            }
        }
    }
}
