/*
 * Groups identifiers, a place id, an address and the counters with their readings into one list
 * item.
 */
package app.nornerex.model

import model.ListItem

data class WaterCountersInfo(
    private val flat: String?,
    val fls: String?,
    private val mesCounterNumber: String?,
    val mesFls: String?,
    private val phone: String?,
    val userPlaceId: Int?,
    val counters: List<NorneRexWithIndications>,
    private val address: AddressNorneRex?
) : ListItem
