/*
 * Wires a filter row so that a tap on the whole row or on its check box updates the item's checked
 * flag. It also registers a payload binder that writes the item's name and checked state into the
 * row's title and check box.
 */
package ui.issuefilter

import layoutdelegate.addPayloadBinder
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import layoutdelegate.DelegateViewHolder
import views.ViewIds

object FilterBinder {

    fun bind(holder: DelegateViewHolder<IssueFilterItem>) {
        with(holder) {
            containerView.setOnClickListener {
                onRowClick(holder, it)
            }
            val checkedView = containerView.findViewById<CheckBox>(ViewIds.chbCheck)
            checkedView.setOnClickListener {
                onCheckClick(holder, it)
            }
            addPayloadBinder {
                containerView.findViewById<TextView>(ViewIds.tvTitle).text = item.name
                containerView.findViewById<CheckBox>(ViewIds.chbCheck).isChecked = item.isChecked
            }
        }
    }

    /**
     * A row tap flips the item's current flag and then pushes the new value to both the check box
     * and the item, so they stay in step; for example, an unchecked item becomes checked in both
     * places.
     */
    private fun onRowClick(holder: DelegateViewHolder<IssueFilterItem>, view: View) {
        val value = !holder.item.isChecked
        val checkedView = holder.containerView.findViewById<CheckBox>(ViewIds.chbCheck)
        checkedView.isChecked = value
        holder.item.setChecked(value)
    }

    /**
     * A tap on the check box has already toggled the box, so its new state is read and copied into
     * the item instead of being flipped a second time.
     */
    private fun onCheckClick(holder: DelegateViewHolder<IssueFilterItem>, view: View) {
        val value = holder.containerView.findViewById<CheckBox>(ViewIds.chbCheck).isChecked
        holder.item.setChecked(value)
    }
}
