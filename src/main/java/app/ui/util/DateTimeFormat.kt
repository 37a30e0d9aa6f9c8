package app.ui.util

import android.content.Context
import android.text.format.DateUtils
import ru.telralor.ed.R

fun fb.g_2.formatRelativeDate(context: Context): String {
    val localMillis = T(12, 0).C(fb.r_2.F()).L().W()
    return when {
        // Today and yesterday get localized words; anything older uses the dot date format.
        DateUtils.isToday(localMillis) -> context.getString(R.string.today)
        // If adding one day lands on today, the date was yesterday.
        DateUtils.isToday(localMillis + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.yesterday)
        else -> E(DateTimeUtils.getDotDateFormat())
    }
}

fun fb.h_2.formatRelativeTime(context: Context): String {
    val localMillis = C(fb.r_2.F()).L().W()
    return when {
        // Today shows only the time.
        DateUtils.isToday(localMillis) -> E(DateTimeUtils.getTimeFormat())
        DateUtils.isToday(localMillis + DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.yesterday)
        else -> E(DateTimeUtils.getDotDateFormat())
    }
}
