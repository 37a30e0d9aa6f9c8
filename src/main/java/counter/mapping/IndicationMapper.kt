/*
 * Renames fields: the response indication becomes value and its period becomes date.
 */
package counter.mapping

import app.nornerex.model.CounterIndication
import ru.telralor.ed.domain.server_models.response.counters.IndicationResponse

fun IndicationResponse.toIndication() =
    CounterIndication(
        value = indication,
        date = period
    )
