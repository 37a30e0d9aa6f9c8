// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.file

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/** LocalDateTime.format. */
internal fun LocalDateTime.E(formatter: DateTimeFormatter): String = format(formatter)
