/*
 * Builds the delegate for section header rows: a TitleItem is matched by type, inflated from
 * item_uo_title, and its title string is written into txtTitle.
 */
package ui.houseinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import f8.c_2
import g8.b_2
import model.ListItem
import ru.telralor.ed.R

object TitleDelegateFactory {
    fun createDelegate(): c_2<List<ListItem>> = b_2<TitleItem, ListItem>(
        R.layout.item_uo_title,
        TitleItemMatcher::matches,
        { holder ->
            holder.bind { payload ->
                holder.containerView.findViewById<TextView>(R.id.txtTitle).text = holder.item.title
            }
        },
        TitleViewInflater::inflate
    )

    private object TitleItemMatcher {
        // Only the item type decides the match; payloads and position play no part.
        fun matches(item: Any?, payloads: List<Any>, position: Int): Boolean = item is TitleItem
    }

    private object TitleViewInflater {
        fun inflate(parent: ViewGroup, layoutId: Int) =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
}
