package app.nornerex.model

import fb.g_2
import model.ItemIdentity

/** The water readings of one month; total is the sum of their values. */
data class MonthArchive(
    val month: g_2,
    val indications: List<IndicationWithCounterName>
) : ItemIdentity {
    val total: Float
        get() = indications.sumOf { it.value.toDouble() }.toFloat()

    override val itemId: String
        get() = month.toString()
}
