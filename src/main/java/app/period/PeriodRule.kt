/*
 * Date rules that check whether today is valid and whether it avoids overlapping the last period,
 * with now defaulting to nowTrueLocalDate().
 */
package app.period

import app.ui.util.nowTrueLocalDate
import fb.g_2

interface PeriodRule {
    fun isTodayValidPeriod(now: g_2 = nowTrueLocalDate()): Boolean
    fun notOverlapsWithLastPeriod(lastPeriod: g_2?, now: g_2 = nowTrueLocalDate()): Boolean
}
