package app.period

import app.filter.period.FilterPeriodBordersImpl
import app.state.Outcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.LocalDate

/** When a meter reading may be sent, and which dates the archive's "1 year" period covers. */
class MeterPeriodRulesTest {

    private fun day(y: Int, m: Int, d: Int) = LocalDate.of(y, m, d)

    @Test
    fun waterReadingsAreTakenFromThe15thToThe3rdOfTheNextMonth() {
        val rule = EdgeDaysRule()
        assertTrue(rule.isTodayValidPeriod(day(2024, 5, 15)))
        assertTrue(rule.isTodayValidPeriod(day(2024, 6, 3)))
        assertFalse(rule.isTodayValidPeriod(day(2024, 6, 4)))
        assertFalse(rule.isTodayValidPeriod(day(2024, 6, 14)))
    }

    @Test
    fun aWaterCounterTakesOneReadingPerPeriod() {
        val rule = EdgeDaysRule()
        // Sent on 20 May: 2 June still belongs to the May period, 16 June opens the June one.
        assertFalse(rule.notOverlapsWithLastPeriod(day(2024, 5, 20), day(2024, 6, 2)))
        assertTrue(rule.notOverlapsWithLastPeriod(day(2024, 5, 20), day(2024, 6, 16)))
        assertTrue(rule.notOverlapsWithLastPeriod(null, day(2024, 6, 16)))
    }

    @Test
    fun aWaterReadingSentOnThe1stTo3rdCountsForTheMonthBefore() {
        // Sent on 2 May for April: 2 June opens the May period.
        assertTrue(EdgeDaysRule().notOverlapsWithLastPeriod(day(2024, 5, 2), day(2024, 6, 2)))
    }

    @Test
    fun electricityReadingsAreTakenFromThe15thToThe26thOncePerMonth() {
        val rule = MidMonthRule()
        assertTrue(rule.isTodayValidPeriod(day(2024, 5, 26)))
        assertFalse(rule.isTodayValidPeriod(day(2024, 5, 27)))
        assertFalse(rule.notOverlapsWithLastPeriod(day(2024, 5, 15), day(2024, 5, 20)))
        assertTrue(rule.notOverlapsWithLastPeriod(day(2024, 4, 20), day(2024, 5, 20)))
    }

    @Test
    fun theYearPeriodRunsFromJanuaryToTheEndOfThisMonth() {
        val (start, end) = FilterPeriodBordersImpl().getBorders(Outcome.Done, day(2024, 5, 10))
        assertEquals(day(2024, 1, 1), start)
        assertEquals(day(2024, 5, 31), end)
    }
}
