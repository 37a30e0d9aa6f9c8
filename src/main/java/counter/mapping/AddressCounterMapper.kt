/*
 * Copies each address field of the counter response one-to-one into an AddressNorneRex, with no
 * conversion or defaults.
 */
package counter.mapping

import app.nornerex.model.AddressNorneRex
import ru.telralor.ed.domain.server_models.response.counters.AddressCounterResponse

fun AddressCounterResponse.toCounterAddress() =
    AddressNorneRex(
        okrug = okrug,
        district = district,
        street = street,
        house = house,
        flat = flat,
        unom = unom
    )
