/*
 * Converts electricity reading data into at most three zone values for T1, T2 and T3, in that
 * order. A zone is added only when both its name and its period details are present. All entries
 * share one read time: the response's reading date, or the current local date-time when that is
 * absent.
 */
package counter.mapping

import app.download.createList
import app.electricity.ElectricityZoneValue
import app.electricity.Zone
import app.ui.util.currentLocalDateTime
import ru.telralor.ed.domain.server_models.response.counters.LightResponseData

fun LightResponseData.toLightIndications(): List<ElectricityZoneValue> {
    val currentTime = dateReadIndications ?: currentLocalDateTime()

    return createList {
        if (nameT1 != null && detailsT1 != null) {
            // The value prefers the numeric pok field, then the val text parsed as an integer,
            // then 0. For example, a null pok with val "123" gives 123, while val "12.5" fails to
            // parse and gives 0.
            add(ElectricityZoneValue(
                readDate = currentTime,
                nameDetour = nameDetour,
                value = pokT1 ?: valT1?.toIntOrNull() ?: 0,
                name = nameT1,
                zonePeriods = detailsT1,
                zone = Zone.T1
            ))
        }
        if (nameT2 != null && detailsT2 != null) {
            add(ElectricityZoneValue(
                readDate = currentTime,
                nameDetour = nameDetour,
                value = pokT2 ?: valT2?.toIntOrNull() ?: 0,
                name = nameT2,
                zonePeriods = detailsT2,
                zone = Zone.T2
            ))
        }
        if (nameT3 != null && detailsT3 != null) {
            add(ElectricityZoneValue(
                readDate = currentTime,
                nameDetour = nameDetour,
                value = pokT3 ?: valT3?.toIntOrNull() ?: 0,
                name = nameT3,
                zonePeriods = detailsT3,
                zone = Zone.T3
            ))
        }
    }
}
