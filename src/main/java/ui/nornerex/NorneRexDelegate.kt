/*
 * Builds the list delegate for NorneRexForm entries among ItemIdentity items. It matches by type,
 * inflates item_form_counter_water into the parent without attaching it, and passes each new
 * holder to CounterBinder, which wires up its watcher and its bind callback.
 */
package ui.nornerex

import model.ItemIdentity
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import app.nornerex.model.NorneRexForm
import app.period.EdgeDaysRule
import ru.telralor.ed.R

fun createDelegate(
    periodService: EdgeDaysRule,
    indicationChangedListener: (counterId: Int?, indication: Float?) -> Unit
): AdapterDelegate<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<NorneRexForm, ItemIdentity>(
        R.layout.item_form_counter_water,
        { item, _, _ -> item is NorneRexForm },
        { parent, layoutRes -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)},
        CounterBinder(periodService, indicationChangedListener)
    )
}
