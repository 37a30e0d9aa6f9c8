package app.indications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.download.createMonthYearFormatter
import app.electricity.ElectricityMonthArchive
import views.ViewIds
import app.parcel.DelegateArrayAdapter
import app.ui.util.dimen
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.ListLinearLayout

/**
 * Builds the delegate for electricity month archives.
 */
fun createElectricityArchiveAdapter(): c_2<List<ItemIdentity>> {

    // Each holder gets its own inner adapter and formatter. Both are made once here and reused by
    // the block passed to holder.bind.
    val electricityArchiveDelegate: (AdapterDelegateLayoutContainerViewHolder<ElectricityMonthArchive>) -> Unit = { holder ->
        val innerAdapter = DelegateArrayAdapter(
                holder.context,
                R.layout.item_electricity_indication_archive,
                createElectricityBinder()
        )

        holder.containerView.findViewById<ListLinearLayout>(ViewIds.listIndications).let {
            // The top padding separates the inner readings from the month title.
            it.setPaddingTop(dimen(it.context, R.dimen.default_margin_8))
            it.setAdapter(innerAdapter)
        }

        val monthYearFormatter = createMonthYearFormatter(holder.context)
        holder.bind {
            holder.containerView.findViewById<TextView>(ViewIds.tvMonth).text =
                    holder.item.month.format(monthYearFormatter)
            // This replaces all the inner rows with the indications of the month in holder.item.
            innerAdapter.replaceItems(holder.item.indications)
        }
    }

    // Handles only ElectricityMonthArchive items and inflates the layout into the parent
    return adapterDelegateLayoutContainer(
            R.layout.item_month_indications_archive,
            { item: ItemIdentity, _: List<ItemIdentity>, _: Int -> item is ElectricityMonthArchive },
            block = electricityArchiveDelegate,
            layoutInflater = { parent: ViewGroup, layoutRes: Int ->
                LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            }
    )
}
