/*
 * Builds the list delegate for MonthArchive items. Each row shows a formatted month header above a
 * nested ListLinearLayout, which a DelegateArrayAdapter fills with one water-indication row per
 * entry through createWaterBinder. A remove click in a nested row reaches removeLastValueListener
 * together with its month archive. The inner adapter, padding and formatter are set up once per
 * holder, and the bind block refreshes the header and inner rows on every bind.
 */
package app.indications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.download.createMonthYearFormatter
import views.ViewIds
import app.parcel.DelegateArrayAdapter
import app.period.EdgeDaysRule
import app.ui.util.dimen
import app.nornerex.model.IndicationWithCounterName
import app.nornerex.model.MonthArchive
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.ListLinearLayout

fun createWaterArchiveAdapter(
        periodService: EdgeDaysRule,
        removeLastValueListener: (MonthArchive, IndicationWithCounterName) -> Unit
): c_2<List<ItemIdentity>> {

    val bindFun : (AdapterDelegateLayoutContainerViewHolder<MonthArchive>) -> Unit = { holder ->
        val innerAdapter = DelegateArrayAdapter(
                holder.context,
                R.layout.item_water_counter_archive,
                binder = createWaterBinder(periodService) { item ->
                    removeLastValueListener(holder.item, item) })

        holder.containerView.findViewById<ListLinearLayout>(ViewIds.listIndications).let {
            it.setPaddingTop(dimen(it.context, R.dimen.default_margin_8))
            it.setAdapter(innerAdapter)
        }

        val monthYearFormatter = createMonthYearFormatter(holder.context)
        holder.bind {
            holder.containerView.findViewById<TextView>(ViewIds.tvMonth).text =
                    holder.item.month.format(monthYearFormatter)
            // Each bind replaces the whole inner list with this month's indications, so no rows
            // from a month previously bound to this holder remain.
            innerAdapter.replaceItems(holder.item.indications)
        }
    }

    // Handles only MonthArchive items and inflates the layout into the parent
    return adapterDelegateLayoutContainer(
            R.layout.item_month_indications_archive,
            { item: ItemIdentity, _: List<ItemIdentity>, _: Int -> item is MonthArchive },
            block = bindFun,
            layoutInflater = { parent: ViewGroup, layoutRes: Int ->
                LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            })

}
