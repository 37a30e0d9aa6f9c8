/*
 * Spinner adapter that shows AddressesSpinnerItem titles with each item's own left drawable. The
 * closed view carries the configurable right icon. In the dropdown, the row at selectedPosition
 * gets a gray check and every other row gets a transparent check. The adapter never changes
 * selectedPosition itself, so callers must call setSelectedPosition to keep the check in step with
 * the spinner. Data is replaced through setItems.
 */
package ui.announcements

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.ui.util.ColorUtils
import ru.telralor.ed.R

class AddressAdapter(
    context: Context,
    layoutId: Int = R.layout.item_spinner,
    private val values: ArrayList<AddressesSpinnerItem> = arrayListOf(),
    private val iconRes: Int = R.drawable.ic_arrow_down
) : ArrayAdapter<AddressesSpinnerItem>(context, layoutId, values) {

    private var selectedPosition = 0

    init {
        // Dropdown rows inflate their own layout. Both getView and getDropDownView cast the
        // inflated view to TextView, so each layout's root must be a TextView.
        setDropDownViewResource(R.layout.item_spinner_dropdown)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): TextView {
        val view = super.getView(position, convertView, parent) as TextView
        val item = values[position]
        view.text = item.title
        view.setCompoundDrawablesWithIntrinsicBounds(
            item.drawableLeft,
            null,
            ColorUtils.getDrawableCompat(context, iconRes),
            null
        )
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): TextView {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        val item = values[position]
        view.text = item.title
        if (position == selectedPosition)
            view.setCompoundDrawablesWithIntrinsicBounds(
                item.drawableLeft,
                null,
                ColorUtils.getDrawableCompat(context, R.drawable.ic_check_gray),
                null
            )
        else
            view.setCompoundDrawablesWithIntrinsicBounds(
                item.drawableLeft,
                null,
                ColorUtils.getDrawableCompat(context, R.drawable.ic_check_transparent),
                null
            )
        return view
    }

    /**
     * Ids are just positions, so an id names a different item after setItems reorders or replaces
     * the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getCount(): Int {
        return values.size
    }

    override fun getItem(position: Int): AddressesSpinnerItem = values[position]

    fun setItems(items: List<AddressesSpinnerItem>) {
        // With auto-notify off, clear and addAll don't each fire a change, so observers see one
        // notifyDataSetChanged. ArrayAdapter turns auto-notify back on inside that call. Both
        // operations act on the values list handed to the super constructor, so getCount and
        // getItem see the new items.
        setNotifyOnChange(false)
        clear()
        addAll(items)
        notifyDataSetChanged()
    }
}
