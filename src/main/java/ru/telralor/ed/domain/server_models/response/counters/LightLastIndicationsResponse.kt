/*
 * Wraps a single reading record, which may be null.
 */
package ru.telralor.ed.domain.server_models.response.counters

data class LightLastIndicationsResponse(
    val data: LightResponseData?
)
