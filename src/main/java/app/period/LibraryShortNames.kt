// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.period

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

internal fun LocalDate.b0(): Int = dayOfMonth
internal fun LocalDate.o0(months: Long): LocalDate = minusMonths(months)
internal fun LocalDate.g0(): Int = monthValue
internal fun YearMonth.H(months: Long): YearMonth = minusMonths(months)
internal fun LocalDate.R0(dayOfMonth: Int): LocalDate = withDayOfMonth(dayOfMonth)
internal fun LocalDate.k0(): Int = lengthOfMonth()
