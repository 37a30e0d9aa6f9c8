// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package chat.paging

import org.threeten.bp.ZonedDateTime

internal fun ZonedDateTime.m0(days: Long): ZonedDateTime = plusDays(days)
