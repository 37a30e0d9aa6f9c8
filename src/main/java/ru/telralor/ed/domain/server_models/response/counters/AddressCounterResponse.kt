/*
 * Address of a counter, where any part, including unom, may be absent.
 */
package ru.telralor.ed.domain.server_models.response.counters

data class AddressCounterResponse(
    val district: String?,
    val flat: String?,
    val house: String?,
    val okrug: String?,
    val street: String?,
    val unom: Int?
)
