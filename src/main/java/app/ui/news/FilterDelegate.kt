/*
 * Builds the list delegate for news filter rows from the matcher, binder and inflater objects, and
 * holds the title highlight shared by the binding and the toggle listener.
 */
package app.ui.news

import android.widget.TextView
import app.ui.util.setTextColorRes
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import dsl.LayoutAdapterDelegate
import model.ListItem
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.NewsFiltersResponse

object FilterDelegate {

    fun create(): AdapterDelegate<List<ListItem>> = LayoutAdapterDelegate<NewsFiltersResponse.NewsFilter, ListItem>(
        R.layout.item_filter,
        FilterMatcher::matches,
        FilterCheckBinder::bind,
        FilterItemInflater::inflate
    )

    fun setTitleHighlight(tvTitle: TextView, checked: Boolean) {
        // Checked filters get the peach title, unchecked ones black.
        tvTitle.setTextColorRes(if (checked) R.color.colorDarkPeach else R.color.colorBlack)
    }

}
