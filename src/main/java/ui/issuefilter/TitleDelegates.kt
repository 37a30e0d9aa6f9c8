/*
 * Builds the list delegate for header rows from the header layout and the title matcher, binder
 * and inflater functions.
 */
package ui.issuefilter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import dsl.LayoutAdapterDelegate
import model.ItemIdentity
import ru.telralor.ed.R

object TitleDelegates {

    fun createTitleDelegate(): AdapterDelegate<List<ItemIdentity>> = LayoutAdapterDelegate(
        R.layout.item_issue_title,
        TitleMatcher::matches,
        TitleBinder::bind,
        TitleInflater::inflate
    )
}
