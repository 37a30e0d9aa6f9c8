package app.period

import android.content.Context
import app.download.createMonthYearFormatter
import app.ui.util.nowTrueLocalDate
import fb.g_2
import fb.q_2

class EdgeDaysRule : PeriodRule {
    override fun isTodayValidPeriod(now: g_2): Boolean {
        // Values of b0() from 4 through 14 are rejected; 15 and above or 3 and below pass.
        return now.b0() >= 15 || now.b0() <= 3
    }

    override fun notOverlapsWithLastPeriod(lastPeriod: g_2?, now: g_2): Boolean {
        // With no previous period there is nothing to overlap with.
        return if (lastPeriod != null) {
            val lastPeriodYearMonth = q_2.C(lastPeriod)
            val currentDateYearMonth = q_2.C(now)
            val isOverlapsWithLastPeriod = if (currentDateYearMonth == lastPeriodYearMonth) {
                // With equal q_2 values, they overlap unless exactly one b0() is at most 3: 2 and
                // 20 don't overlap, 16 and 20 do.
                !((now.b0() > 3 && lastPeriod.b0() <= 3) || (now.b0() <= 3 && lastPeriod.b0() > 3))
            } else {
                // Different q_2 values overlap only when H(1L) on now's value gives the last one,
                // now.b0() is at most 3 and lastPeriod.b0() is above 3.
                currentDateYearMonth.H(1L) == lastPeriodYearMonth && now.b0() <= 3 && lastPeriod.b0() > 3
            }
            isOverlapsWithLastPeriod.not()
        } else {
            true
        }
    }

    // During the first three days of a month the period is the last day of the previous month
    fun currentPeriod(): g_2 {
        val currentDate = nowTrueLocalDate()
        return if (currentDate.b0() <= 3) currentDate.o0(1L).let { it.R0(it.k0()) } else currentDate
    }

    fun formatCurrentPeriod(context: Context): String {
        var currentDate = currentPeriod()
        // This only applies if the date from currentPeriod() still has b0() at most 3.
        if(currentDate.b0() <= 3) {
            currentDate = currentDate.o0(1L)
        }
        return createMonthYearFormatter(context).format(currentDate)
    }

    fun formatLastPeriod(context: Context, lastPeriod: g_2): String {
        // A stored b0() of 3 or less is shifted by o0(1L) before formatting.
        val currentDate = if(lastPeriod.b0() <= 3) lastPeriod.o0(1L) else lastPeriod
        return createMonthYearFormatter(context).format(currentDate)
    }
}
