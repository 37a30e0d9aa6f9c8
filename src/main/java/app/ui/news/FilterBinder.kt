/*
 * Binds a news filter row: caption as title, with switch state and title colour both taken from
 * isChecked.
 */
package app.ui.news

import kotlinx.android.synthetic.main.item_filter.view.*
import layoutdelegate.DelegateViewHolder
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse

class FilterBinder(holder: DelegateViewHolder<NewsFiltersResponse.NewsFilter>) {

    private var holder = holder

    fun bind(items: List<Any>) {
        with(holder) {
            containerView.tvTitle.text = item.caption
            with(containerView.swCheck) {
                // If the state changes, the listener from FilterCheckBinder fires and writes this
                // same value back to the item.
                isChecked = item.isChecked
            }
            FilterDelegate.setTitleHighlight(containerView.tvTitle, item.isChecked)
        }
    }

}
