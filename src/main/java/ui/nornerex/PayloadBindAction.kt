/*
 * Runs on every bind of a holder and always performs a full rebind with payloads ignored. It sets
 * the IME action, then the texts, then the indication state, using the watcher and the period flag
 * fixed when the holder was created.
 */
package ui.nornerex

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import app.nornerex.model.NorneRexForm
import app.period.EdgeDaysRule

internal class PayloadBindAction(
    private val holder: AdapterDelegateLayoutContainerViewHolder<NorneRexForm>,
    private val periodService: EdgeDaysRule,
    private val watcher: IndicationTextWatcher,
    private val isValid: Boolean
): (List<*>) -> Unit {

    override fun invoke(payloads: List<*>) {
        CounterBinder.bindImeAction(holder)

        CounterBinder.bindCounterTexts(holder, periodService)

        CounterBinder.bindIndicationState(holder, watcher, isValid, periodService)
    }
}
