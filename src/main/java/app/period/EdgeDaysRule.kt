package app.period

import android.content.Context
import app.download.createMonthYearFormatter
import app.ui.util.nowTrueLocalDate
import fb.g_2
import fb.q_2

class EdgeDaysRule : PeriodRule {
    override fun isTodayValidPeriod(now: g_2): Boolean {
        // Values of dayOfMonth from 4 through 14 are rejected; 15 and above or 3 and below pass.
        return now.dayOfMonth >= 15 || now.dayOfMonth <= 3
    }

    override fun notOverlapsWithLastPeriod(lastPeriod: g_2?, now: g_2): Boolean {
        // With no previous period there is nothing to overlap with.
        return if (lastPeriod != null) {
            val lastPeriodYearMonth = q_2.C(lastPeriod)
            val currentDateYearMonth = q_2.C(now)
            val isOverlapsWithLastPeriod = if (currentDateYearMonth == lastPeriodYearMonth) {
                // With equal q_2 values, they overlap unless exactly one dayOfMonth is at most 3: 2 and
                // 20 don't overlap, 16 and 20 do.
                !((now.dayOfMonth > 3 && lastPeriod.dayOfMonth <= 3) || (now.dayOfMonth <= 3 && lastPeriod.dayOfMonth > 3))
            } else {
                // Different q_2 values overlap only when minusMonths(1L) on now's value gives the last one,
                // now.dayOfMonth is at most 3 and lastPeriod.dayOfMonth is above 3.
                currentDateYearMonth.minusMonths(1L) == lastPeriodYearMonth && now.dayOfMonth <= 3 && lastPeriod.dayOfMonth > 3
            }
            isOverlapsWithLastPeriod.not()
        } else {
            true
        }
    }

    // During the first three days of a month the period is the last day of the previous month
    fun currentPeriod(): g_2 {
        val currentDate = nowTrueLocalDate()
        return if (currentDate.dayOfMonth <= 3) currentDate.minusMonths(1L).let { it.withDayOfMonth(it.lengthOfMonth()) } else currentDate
    }

    fun formatCurrentPeriod(context: Context): String {
        var currentDate = currentPeriod()
        // This only applies if the date from currentPeriod() still has dayOfMonth at most 3.
        if(currentDate.dayOfMonth <= 3) {
            currentDate = currentDate.minusMonths(1L)
        }
        return createMonthYearFormatter(context).format(currentDate)
    }

    fun formatLastPeriod(context: Context, lastPeriod: g_2): String {
        // A stored dayOfMonth of 3 or less is shifted by minusMonths(1L) before formatting.
        val currentDate = if(lastPeriod.dayOfMonth <= 3) lastPeriod.minusMonths(1L) else lastPeriod
        return createMonthYearFormatter(context).format(currentDate)
    }
}
