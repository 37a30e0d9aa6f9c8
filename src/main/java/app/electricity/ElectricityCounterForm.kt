package app.electricity

import model.ApiResult as ElectricityIndicationState
import model.ItemIdentity

/** Набор полей для ввода показаний по счётчику */
data class ElectricityCounterForm(
    val counter: ElectricityZoneValue,
    var indication: Int? = null,
    val error: ElectricityIndicationState? = null
) : ItemIdentity {

    /**
     * Forms whose counters share a name get the same item id.
     */
    override val itemId get() = counter.name

}
