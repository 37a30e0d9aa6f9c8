// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package poll.form

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

internal fun LocalDateTime.k0(days: Long): LocalDateTime = plusDays(days)
internal fun LocalDateTime.q0(months: Long): LocalDateTime = plusMonths(months)
internal fun LocalDateTime.M(offset: ZoneOffset): Long = toEpochSecond(offset)
internal fun LocalDateTime.E(formatter: DateTimeFormatter): String = format(formatter)
