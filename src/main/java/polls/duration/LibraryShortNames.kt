// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package polls.duration

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

internal fun LocalDate.G0(days: Long): LocalDate = plusDays(days)
internal fun LocalDate.S(): LocalDateTime = atStartOfDay()
internal fun LocalDateTime.q0(months: Long): LocalDateTime = plusMonths(months)
internal fun LocalDateTime.M(offset: ZoneOffset): Long = toEpochSecond(offset)
internal fun LocalDate.E(formatter: DateTimeFormatter): String = format(formatter)
