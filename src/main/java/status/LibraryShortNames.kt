// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package status

import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAccessor

/** format */
internal fun TemporalAccessor.E(formatter: DateTimeFormatter): String = formatter.format(this)
