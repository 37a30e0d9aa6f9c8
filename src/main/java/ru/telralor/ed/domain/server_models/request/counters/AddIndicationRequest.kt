/*
 * Carries a period, counter id and float indication; the last three fields have mutable defaults.
 */
package ru.telralor.ed.domain.server_models.request.counters

class AddIndicationRequest(val period: String, val counterId: Long, val indication: Float,
                           var fls: String = "", var mesFls: String? = null, var userPlaceId: Long = 0)
