// Shrunk name app.ui.util.g_2: the zoned date-time type's statics, B = now; its instance member
// m0 = plusDays is supplied where it is called.
package app.ui.util

import org.threeten.bp.ZonedDateTime

object g_2 {
    fun B(): ZonedDateTime = ZonedDateTime.now()
}
