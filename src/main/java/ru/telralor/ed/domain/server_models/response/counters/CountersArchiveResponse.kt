/*
 * Wraps one counter's archive reply, whose data may be missing entirely.
 */
package ru.telralor.ed.domain.server_models.response.counters

import ru.telralor.ed.domain.server_models.response.common.RequestError

data class CountersArchiveResponse(val data: Data?) {

    /**
     * Only counterId and indications are non-nullable; error may be set beside them.
     */
    data class Data(
            val counterId: Long,
            val paycode: Long?,
            val year: Int?,
            val error: RequestError?,
            val indications: List<IndicationResponse>
    )
}
