/*
 * Holds one meter zone reading; its display label is built lazily from the name, capitalized with
 * the root locale, plus the zone's name.
 */
package app.electricity

import model.ItemIdentity
import model.PollDate
import java.util.Locale

data class ElectricityZoneValue(
    val readDate: PollDate,
    val nameDetour: String?,
    val value: Int,
    val name: String,
    val zonePeriods: String,
    val zone: Zone
) : ItemIdentity {

    /**
     * Computed once on first access, joining the two parts with one space.
     */
    val label by lazy {
        capitalizedName + " " + zone.getZoneName()
    }

    val capitalizedName by lazy {
        name.capitalize(Locale.ROOT)
    }

}
