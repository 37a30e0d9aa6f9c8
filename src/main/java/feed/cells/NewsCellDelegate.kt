/*
 * Creates an adapter delegate for the single News cell that shows its news date, title and HTML
 * preview and reports taps to the caller.
 */
package feed.cells

import androidx.core.text.parseAsHtml
import app.ui.util.formatDate
import app.ui.util.setSpannedTextOrHide
import app.ui.util.setTextOrHide
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_section_cell_news.view.*
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.CellTag

/**
 * Matches only CellItem with tag News; the section delegate takes every other tag, so each
 * CellItem is handled by exactly one of the two.
 */
fun createNewsCellDelegate(clickListener: (cellItem: CellItem) -> Unit) =
    adapterDelegateLayoutContainer<CellItem, ItemIdentity>(
        R.layout.item_section_cell_news,
            { item, _, _ -> item is CellItem && item.tag == CellTag.News}
    ) {
        // Registered once per view holder, but item is read at click time, so it reports whichever
        // cell is currently bound.
        containerView.setOnClickListener { clickListener(item) }

        bind {
            // When news is null, every safe call yields null, so date, title and description all
            // receive null.
            containerView.tvDate.setTextOrHide(item.news?.ts?.formatDate("dd MMMM"))
            containerView.tvTitle.setTextOrHide(item.news?.theme)
            // The preview is parsed as HTML into a Spanned before display.
            containerView.tvDescription.setSpannedTextOrHide(item.news?.textPreview?.parseAsHtml())
        }
    }
