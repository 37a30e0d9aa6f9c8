/*
 * Wraps a list of reading records; the list itself may be null.
 */
package ru.telralor.ed.domain.server_models.response.counters

data class LightAllIndicationsResponse(val data: List<LightResponseData>?)
