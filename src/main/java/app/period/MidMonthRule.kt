package app.period

import fb.g_2

class MidMonthRule : PeriodRule {

    override fun isTodayValidPeriod(now: g_2): Boolean {
        // Both bounds are inclusive, so b0() values 15 and 26 are valid.
        return now.b0() in 15..26
    }

    override fun notOverlapsWithLastPeriod(lastPeriod: g_2?, now: g_2): Boolean {
        // A null last period never overlaps; otherwise equal g0() values overlap.
        return !(lastPeriod != null && now.g0() == lastPeriod.g0())
    }

}
