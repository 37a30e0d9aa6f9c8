/*
 * Builds an adapter delegate that shows NewsItem entries in a news row, reports a tap on the whole
 * row to the listener, and on each bind fills in the title, the HTML preview and the date/district
 * text.
 */
package app.ui.news

import androidx.core.text.parseAsHtml
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_news.*
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.NewsItem
import app.ui.util.setSpannedTextOrHide
import app.ui.util.setTextColorRes
import app.ui.util.setTextOrHide

/**
 * Delegate for news list items; a click on an item is passed to [listener].
 */
fun createNewsDelegate(
    listener: NewsItemListener
): AdapterDelegate<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<NewsItem, ItemIdentity>(R.layout.item_news) {

        // Set once per created view holder, but item is read at click time, so the tap reports
        // whichever news item is bound then.
        this.containerView.setOnClickListener { listener.onNewsClick(item) }

        bind {
            tvTitle.setTextOrHide(item.news.theme)
            // A null preview is passed on as null instead of being parsed as HTML.
            tvText.setSpannedTextOrHide(
                item.news.textPreview?.let {
                    it.parseAsHtml()
                }
            )
            // Date and district are shown in one field
            item_date.text = item.news.getDateAndDistrict(context)

            // Both texts get the unread color on every bind, whatever the item holds.
            tvTitle.setTextColorRes(R.color.colorNewsUnread)
            tvText.setTextColorRes(R.color.colorNewsUnread)
        }
    }
}
