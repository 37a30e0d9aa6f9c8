/*
 * Creates the delegate for drawer menu rows. A tap anywhere on a row hands its bound
 * DrawerMenuItem to the callback.
 */
package app.ui.drawer

import android.widget.TextView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ListItem

object DrawerMenuDelegates {
    @JvmStatic
    fun createMenuDelegate(menuClickListener: (DrawerMenuItem) -> Unit): AdapterDelegate<List<ListItem>> =
        adapterDelegateLayoutContainer<DrawerMenuItem, ListItem>(ru.telralor.ed.R.layout.item_menu) {
            containerView.setOnClickListener {
                menuClickListener(item)
            }
            bind {
                // title holds a string resource id, so it is resolved here. A null value clears
                // the text to blank rather than leaving a recycled row's old value.
                containerView.findViewById<TextView>(ru.telralor.ed.R.id.titleText).text = getString(item.title)
                containerView.findViewById<TextView>(ru.telralor.ed.R.id.valueText).text = item.value ?: ""
            }
        }
}
