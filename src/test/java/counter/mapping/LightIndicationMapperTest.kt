/*
 * Builds a LightResponseData by hand and checks which rows toLightIndications makes of it. Here
 * each zone with a name becomes a row. Its value comes from pok when pok is set, and from the
 * numeric string in val when it isn't.
 */
package counter.mapping

import app.electricity.Zone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import ru.telralor.ed.domain.server_models.response.counters.LightResponseData

/** The electricity zones shown for entering readings, from the server's last-reading record. */
class LightIndicationMapperTest {

    @Test
    fun eachNamedZoneBecomesARowWithItsLastValue() {
        val readAt = ZonedDateTime.of(2024, 5, 20, 10, 0, 0, 0, ZoneOffset.UTC)
        val zones = LightResponseData(
            dateReadIndications = readAt, nameDetour = "Detour", typeDetour = null,
            nameT1 = "day", nameT2 = "night", nameT3 = null,
            pokT1 = 120, pokT2 = null, pokT3 = null,
            valT1 = null, valT2 = "45", valT3 = "7",
            detailsT1 = "7-23", detailsT2 = "23-7", detailsT3 = "x",
            dateInstalled = null, counterSignificance = null
        ).toLightIndications()

        // T3 has a value and details but no name, and it yields no row.
        assertEquals(listOf(Zone.T1, Zone.T2), zones.map { it.zone })
        // T1's 120 comes from pokT1 while valT1 is null. T2's 45 comes from the string valT2 while
        // pokT2 is null.
        assertEquals(listOf(120, 45), zones.map { it.value })
        assertEquals(listOf("day", "night"), zones.map { it.name })
        assertEquals(listOf("7-23", "23-7"), zones.map { it.zonePeriods })
        // The first row takes dateReadIndications as its read date.
        assertEquals(readAt, zones.first().readDate)
    }
}
