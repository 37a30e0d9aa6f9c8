// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.polls2

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

internal fun LocalDate.E(formatter: DateTimeFormatter): String = format(formatter)
