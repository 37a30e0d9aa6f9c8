/*
 * Pairs a neighbor's parsed profile Data with its blocked flag and open-chat triple.
 */
package ru.telralor.ed.domain.server_models.response

import neighbors.MessagePermission

data class NeighborInfoItem(
    val neighborInfo: NeighborInfoResponse.Data,
    val blockedStatus: Boolean,
    val allowOpenChat: Triple<Boolean, String?, MessagePermission?>,
)
