/*
 * Builds the list delegate for news alert rows: entries that are NewsItem get the alert layout,
 * row taps and id taps go to the NewsListener, and payload binding is left to AlertBinder.
 */
package app.ui.news

import layoutdelegate.onPayloads
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import dsl.LayoutAdapterDelegate
import model.ItemIdentity
import kotlinx.android.synthetic.main.item_alert.view.*
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.NewsItem

object NewsDelegate {

    fun create(listener: NewsListener): AdapterDelegate<List<ItemIdentity>> = LayoutAdapterDelegate<NewsItem, ItemIdentity>(
        R.layout.item_alert,
        matcher = { item, _, _ -> item is NewsItem },
        block = {
            containerView.setOnClickListener { listener.onNewsClick(item) }
            containerView.ivNewsId.setOnClickListener { listener.onLinkClick(item.news.id) }
            onPayloads(AlertBinder(this)::bind)
        },
        layoutInflater = AlertItemInflater::inflate
    )
}
