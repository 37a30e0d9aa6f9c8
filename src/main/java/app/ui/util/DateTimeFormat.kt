/*
 * Formats dates and times as relative labels: today, yesterday, or else a dot date.
 */
package app.ui.util

import android.content.Context
import android.text.format.DateUtils
import ru.telralor.ed.R

fun fb.g_2.formatRelativeDate(context: Context): String {
    // Pinned to 12:00 in the zone from fb.r_2.F(). If that instant plus one day falls today, the
    // date was yesterday.
    val localMillis = atTime(12, 0).atZone(fb.r_2.F()).toInstant().toEpochMilli()
    return when {
        DateUtils.isToday(localMillis) -> context.getString(R.string.today)
        DateUtils.isToday(localMillis + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.yesterday)
        else -> format(DateTimeUtils.getDotDateFormat())
    }
}

fun fb.h_2.formatRelativeTime(context: Context): String {
    val localMillis = atZone(fb.r_2.F()).toInstant().toEpochMilli()
    return when {
        // Today shows only the time. Yesterday gets a label, and older values use the dot date.
        DateUtils.isToday(localMillis) -> format(DateTimeUtils.getTimeFormat())
        DateUtils.isToday(localMillis + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.yesterday)
        else -> format(DateTimeUtils.getDotDateFormat())
    }
}
