/*
 * Fills a toolbar spinner from a mixed list of items. The ArrayAdapter's TextView rows are reused
 * for both the closed view and the drop-down, and each bind overwrites their text and icon.
 */
package app.parcel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import address.Address
import app.ui.util.createCircleDrawable
import model.ListItem
import ru.telralor.ed.R

/**
 * The toolbar spinner of addresses: an Address shows its caption with its colour dot, any other
 * entry (the "all addresses" one) shows R.string.all_addresses.
 */
class ToolbarAddressAdapter(context: Context) : ArrayAdapter<ListItem>(context, R.layout.item_spinner) {

    init {
        setDropDownViewResource(R.layout.item_spinner_dropdown)
    }

    fun replaceAll(items: List<ListItem>) {
        // Auto-notify is turned off so clear and addAll don't each redraw the spinner; the one
        // notifyDataSetChanged call below covers both and turns auto-notify back on.
        setNotifyOnChange(false)
        clear()
        addAll(items)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getView(position, convertView, parent) as TextView, getItem(position))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(super.getDropDownView(position, convertView, parent) as TextView, getItem(position))

    /**
     * The icon is cleared for non-address rows because rows are recycled and would otherwise keep
     * another row's colour dot.
     */
    private fun bind(view: TextView, item: ListItem?): TextView {
        if (item is Address) {
            view.text = item.localAddressCaption
            view.setCompoundDrawablesWithIntrinsicBounds(createCircleDrawable(item.iconColor), null, null, null)
        } else {
            view.text = context.getString(R.string.all_addresses)
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        return view
    }
}
