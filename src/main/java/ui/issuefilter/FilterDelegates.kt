/*
 * Builds the list delegate for filter rows from the filter layout and the matcher, binder and
 * inflater functions for that row type.
 */
package ui.issuefilter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import dsl.LayoutAdapterDelegate
import model.ItemIdentity
import ru.telralor.ed.R

object FilterDelegates {

    fun createFilterDelegate(): AdapterDelegate<List<ItemIdentity>> = LayoutAdapterDelegate(
        R.layout.item_issue_filter,
        FilterMatcher::matches,
        FilterBinder::bind,
        FilterInflater::inflate
    )
}
