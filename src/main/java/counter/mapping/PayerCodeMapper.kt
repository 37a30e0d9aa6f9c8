/*
 * Builds water counter info for a payer account, copying the account fields as they are. Active
 * counters are mapped and marked active, a null list gives no counters, and the address is mapped
 * only when present.
 */
package counter.mapping

import app.nornerex.model.WaterCountersInfo
import ru.telralor.ed.domain.server_models.response.counters.ListByPayerCodeResponse

fun ListByPayerCodeResponse.Data.toPayerAccount() =
    WaterCountersInfo(
        flat = flat,
        fls = fls,
        mesCounterNumber = mesCounterNumber,
        mesFls = mesFls,
        phone = phone,
        userPlaceId = userPlaceId,
        counters = activeCounters.orEmpty().map { it.toCounter(isActive = true) },
        address = address?.toCounterAddress()
    )
