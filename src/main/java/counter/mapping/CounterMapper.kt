/*
 * Turns a counter response into a counter with its readings, with the active flag given by the
 * caller. The type is COLD only when typeName equals the checked literal exactly. Any other value,
 * null included, gives HOT. Missing readings stay null.
 */
package counter.mapping

import app.nornerex.model.CounterType
import app.nornerex.model.NorneRex
import app.nornerex.model.NorneRexWithIndications
import ru.telralor.ed.domain.server_models.response.counters.CounterResponse

fun CounterResponse.toCounter(isActive: Boolean) =
    NorneRexWithIndications(
        info = NorneRex(
            id = counterId,
            num = num,
            type = if (typeName == "ХВС") CounterType.COLD else CounterType.HOT,
            checkupDate = checkupDate,
            isActive = isActive
        ),
        lastIndication = lastIndication?.toIndication(),
        indications = indications?.map { it.toIndication() }
    )
