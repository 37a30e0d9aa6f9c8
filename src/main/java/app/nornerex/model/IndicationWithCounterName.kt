package app.nornerex.model

import fb.g_2
import model.ItemIdentity

/** One archived reading with the name of its counter; isRemoving while its removal runs. */
data class IndicationWithCounterName(
    val id: Long,
    val counterName: String,
    val value: Float,
    val date: g_2?,
    val isRemoving: Boolean = false
) : ItemIdentity {
    override val itemId: String
        get() = "$id-$date"
}
