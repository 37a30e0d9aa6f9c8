/*
 * Builds the request that submits one counter reading, with the period written as yyyy-MM-dd text.
 * indication must be set before the call, or the non-null assertion throws.
 */
package counter.mapping

import app.nornerex.model.NorneRexForm
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import ru.telralor.ed.domain.server_models.request.counters.AddIndicationRequest

fun NorneRexForm.toAddIndicationRequest(
    currentPeriod: LocalDate
): AddIndicationRequest =
    AddIndicationRequest(
        period = currentPeriod.format(DateTimeFormatter.ISO_DATE),
        counterId = counter.info.id,
        indication = indication!!
    )
