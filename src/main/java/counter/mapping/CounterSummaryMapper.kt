/*
 * Takes the indication of the first form whose counter zone is T1, T2 or T3. A zone with no form
 * gives null, and later forms for the same zone are ignored.
 */
package counter.mapping

import address.Address
import app.electricity.ElectricityCounterForm
import app.electricity.ElectricityIndications
import app.electricity.Zone

fun List<ElectricityCounterForm>.toCounterSummary(address: Address) =
    ElectricityIndications(
        address = address,
        t1 = firstOrNull { it.counter.zone == Zone.T1 }?.indication,
        t2 = firstOrNull { it.counter.zone == Zone.T2 }?.indication,
        t3 = firstOrNull { it.counter.zone == Zone.T3 }?.indication
    )
