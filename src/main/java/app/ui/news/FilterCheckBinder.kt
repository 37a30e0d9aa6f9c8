/*
 * Sets up a filter row: switch toggles recolour the title and save the state into the filter item,
 * and later binds go through FilterBinder.
 */
package app.ui.news

import layoutdelegate.onPayloads
import android.widget.CompoundButton
import kotlinx.android.synthetic.main.item_filter.view.*
import layoutdelegate.DelegateViewHolder
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse

object FilterCheckBinder {

    private fun onCheckedChanged(
        holder: DelegateViewHolder<NewsFiltersResponse.NewsFilter>,
        button: CompoundButton,
        checked: Boolean
    ) {
        FilterDelegate.setTitleHighlight(holder.containerView.tvTitle, checked)
        // Writing back keeps the item in step with the switch, so FilterBinder restores the user's
        // choice when the row is bound again.
        holder.item.isChecked = checked
    }

    fun bind(holder: DelegateViewHolder<NewsFiltersResponse.NewsFilter>) {
        with(holder) {
            containerView.swCheck.setOnCheckedChangeListener { button, checked ->
                onCheckedChanged(this, button, checked)
            }
            onPayloads(FilterBinder(this)::bind)
        }
    }


}
