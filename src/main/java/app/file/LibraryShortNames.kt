// Shrunk library names called in package app.file (see /work/shared/map/libraries-and-shrunk-names.md).
package app.file

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/** LocalDateTime.format */
internal fun LocalDateTime.E(formatter: DateTimeFormatter): String = format(formatter)
