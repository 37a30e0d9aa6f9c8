// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.remote

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime

internal fun LocalDate.R0(dayOfMonth: Int): LocalDate = withDayOfMonth(dayOfMonth)
internal fun LocalDateTime.B0(dayOfMonth: Int): LocalDateTime = withDayOfMonth(dayOfMonth)
internal fun LocalDateTime.O(): LocalDate = toLocalDate()
internal fun ZonedDateTime.B0(dayOfMonth: Int): ZonedDateTime = withDayOfMonth(dayOfMonth)
internal fun ZonedDateTime.O(): LocalDate = toLocalDate()
