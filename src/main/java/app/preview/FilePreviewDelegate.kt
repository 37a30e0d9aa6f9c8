/*
 * Builds a list delegate that handles only Title items from a ListItem list. It inflates
 * item_file_preview for them, and on each bind it writes the item's title into the title text
 * view.
 */
package app.preview

import android.view.LayoutInflater
import android.widget.TextView
import model.ListItem
import pdf.Title
import ru.telralor.ed.R
import views.ViewIds

fun createFilePreviewDelegate(): f8.c_2<List<ListItem>> {
    return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer<Title, ListItem>(
        R.layout.item_file_preview,
        { item, _, _ ->
            item is Title
        },
        block = {
            bind {
                containerView?.findViewById<TextView>(ViewIds.title)!!.setText(item.title)
            }
        },
        layoutInflater = { parent, layoutResId ->
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        }
    )
}
