/*
 * Response to adding a reading, with an optional counter id and result flag.
 */
package ru.telralor.ed.domain.server_models.response.counters

data class AddIndicationResponse(
    val data: Data?
) {
    data class Data(
        val counterId: Int?,
        val result: Boolean?
    )
}
