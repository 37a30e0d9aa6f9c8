/*
 * Response to adding an electricity reading, with an optional result code and details.
 */
package ru.telralor.ed.domain.server_models.response.counters

data class AddElectricityIndicationResponse(
    val data: Data?
) {
    data class Data(
        val resultCode: Int?,
        val resultDetails: String?
    )
}
