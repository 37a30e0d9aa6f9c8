/*
 * Declares how a filter period state maps to a start and end date, taking today as the default
 * reference day.
 */
package app.filter.period

import app.state.Outcome
import app.ui.util.nowTrueLocalDate
import org.threeten.bp.LocalDate

interface FilterPeriodBorders {

    fun getBorders(
        filterPeriod: Outcome,
        now: LocalDate = nowTrueLocalDate()
    ): Pair<LocalDate, LocalDate>
}
