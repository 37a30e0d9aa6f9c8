// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package electricity.balance

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

internal fun ZonedDateTime.E(formatter: DateTimeFormatter): String = format(formatter)
