package app.period

import fb.g_2

class MidMonthRule : PeriodRule {

    override fun isTodayValidPeriod(now: g_2): Boolean {
        // Both bounds are inclusive, so dayOfMonth values 15 and 26 are valid.
        return now.dayOfMonth in 15..26
    }

    override fun notOverlapsWithLastPeriod(lastPeriod: g_2?, now: g_2): Boolean {
        // A null last period never overlaps; otherwise equal monthValue values overlap.
        return !(lastPeriod != null && now.monthValue == lastPeriod.monthValue)
    }

}
