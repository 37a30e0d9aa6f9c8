/*
 * Backs a popup menu list with PopupMenuItem rows. Each row shows the item's title, and toggle
 * items also show a switch. The base ArrayAdapter inflates or reuses the row and fills its text
 * view; bindView then overwrites that text with the title and shows or hides the switch based on
 * the item's kind. setItems replaces the contents through the base adapter's clear and addAll and
 * then refreshes the list.
 */
package ui.popupmenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.ui.util.hide
import app.ui.util.setCheckedChangeListener
import app.ui.util.show
import ru.telralor.ed.R
import views.ViewIds

class PopupMenuAdapter(
    context: Context,
    layout: Int = R.layout.item_popup_menu,
    textViewResId: Int = R.id.tvTitle,
    private val values: ArrayList<PopupMenuItem> = arrayListOf()
) : ArrayAdapter<PopupMenuItem>(context, layout, textViewResId, values) {

    private var changeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * Text items hide the switch explicitly, because a recycled row may come from a toggle item
     * that had the switch showing.
     */
    private fun bindView(position: Int, convertView: View?, parent: ViewGroup): LinearLayout {
        val row = super.getView(position, convertView, parent) as LinearLayout
        val item = values[position]
        val titleTextView = row.findViewById<TextView>(ViewIds.tvTitle)
        titleTextView.text = item.title
        if (item is PopupMenuItem.TextItem) {
            val toggleView = row.findViewById<SwitchCompat>(ViewIds.switchBlockUser)
            toggleView.hide()
        } else if (item is PopupMenuItem.ToggleItem) {
            // The switch receives the change listener and the item's checked state only when a
            // listener is present; otherwise it is shown without either.
            changeListener?.let {
                val toggleView = row.findViewById<SwitchCompat>(ViewIds.switchBlockUser)
                toggleView.setCheckedChangeListener(it, item.isChecked)
            }
            val toggleView = row.findViewById<SwitchCompat>(ViewIds.switchBlockUser)
            toggleView.show()
        }
        return row
    }

    override fun getItem(position: Int): PopupMenuItem = values[position]

    /**
     * Ids are list positions, so they change whenever the items are replaced.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = values.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): LinearLayout {
        return bindView(position, convertView, parent)
    }

    fun setItems(values: ArrayList<PopupMenuItem>) {
        clear()
        addAll(values)
        notifyDataSetChanged()
    }
}
