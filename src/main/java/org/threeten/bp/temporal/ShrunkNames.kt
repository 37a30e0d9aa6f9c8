// Shrunk name for org.threeten.bp.temporal.WeekFields, used only for its static o_2.f = of(locale).
package org.threeten.bp.temporal

import java.util.Locale

object o_2 {
    fun f(locale: Locale): WeekFields = WeekFields.of(locale)
}
