/*
 * Creates an adapter delegate for every non-News cell, showing its title, a background built from
 * its drawable, and its notification count, and reporting taps.
 */
package feed.cells

import app.ui.util.createBackground
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_section_cell.view.*
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.CellTag

/**
 * Matches a CellItem whose tag is anything but News, the complement of the news delegate's check.
 */
fun createSectionCellDelegate(clickListener: (cellItem: CellItem) -> Unit) =
    adapterDelegateLayoutContainer<CellItem, ItemIdentity>(
        R.layout.item_section_cell,
        { item, _, _ -> item is CellItem && item.tag != CellTag.News }
    ) {
        // Only the bgHighlight view takes clicks here, not the whole container.
        containerView.bgHighlight.setOnClickListener { clickListener(item) }

        bind {
            containerView.tvTitle.text = getString(item.title)
            containerView.bgHighlight.background = createBackground(context, item.drawableId)
            // The count is always shown as text, so a count of 0 displays "0".
            containerView.tvBadge.text = item.notificationCount.toString()
        }
    }
