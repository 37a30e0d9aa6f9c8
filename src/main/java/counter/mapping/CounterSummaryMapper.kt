package counter.mapping

import address.Address
import app.electricity.ElectricityCounterForm
import app.electricity.ElectricityIndications
import app.electricity.Zone

/**
 * Takes the first form for each zone. A zone without a form leaves its value null.
 */
fun List<ElectricityCounterForm>.toCounterSummary(address: Address) =
    ElectricityIndications(
        address = address,
        at1 = firstOrNull { it.zoneValue.zone == Zone.T1 }?.indication,
        at2 = firstOrNull { it.zoneValue.zone == Zone.T2 }?.indication,
        at3 = firstOrNull { it.zoneValue.zone == Zone.T3 }?.indication
    )
