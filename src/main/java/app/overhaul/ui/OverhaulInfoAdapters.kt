/*
 * Builds an adapter delegate that picks OverhaulInfoItem entries out of a mixed ListItem list,
 * inflates item_overhaul_info for them and binds their date title and value texts.
 */
package app.overhaul.ui

import model.ListItem
import android.view.LayoutInflater
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_overhaul_info.*
import app.overhaul.OverhaulInfoViewModel.OverhaulInfoItem
import ru.telralor.ed.R

object OverhaulInfoAdapters {
fun createDelegate(): AdapterDelegate<List<ListItem>> {
    return adapterDelegateLayoutContainer<OverhaulInfoItem, ListItem>(
        R.layout.item_overhaul_info,
        { item, _, _ -> item is OverhaulInfoItem },
        { parent, layoutId ->
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    ) {
        // Runs on every bind, so recycled rows always show the current item's texts.
        bind {
            dateTitle.text = item.dateTitle
            value.text = item.value
        }
    }
}
}
