package newsfilters

import app.ui.news.FilterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import model.ListItem

/** The news source filters, one switch row each (FilterDelegate); a row's switch writes into its filter. */
class NewsFiltersAdapter : ListDelegationAdapter<List<ListItem>>(FilterDelegate.create())
