/*
 * Holds one counter's entry form: the counter, a last-form flag, an optional error and a mutable
 * entered reading. It is identified by the counter's id.
 */
package app.nornerex.model

import model.ApiResult as ElectricityIndicationState
import model.ItemIdentity

data class NorneRexForm(
    val counter: NorneRexWithIndications,
    val isLastFormToFill: Boolean = false,
    val error: ElectricityIndicationState? = null,
    var indication: Float? = null
) : ItemIdentity {

    override val itemId: String
        get() = counter.info.id.toString()

}
