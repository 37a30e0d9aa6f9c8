/*
 * Maps the add-indications response to a result, turning a null code into 0 and null details into
 * an empty string.
 */
package counter.mapping

import app.electricity.AddIndicationsResult
import ru.telralor.ed.domain.server_models.response.counters.AddElectricityIndicationResponse

fun AddElectricityIndicationResponse.Data.toElectricityIndication() =
    AddIndicationsResult(
        resultCode = resultCode ?: 0,
        resultDetails = resultDetails.orEmpty()
    )
