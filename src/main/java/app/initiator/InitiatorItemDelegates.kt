/*
 * Builds a list delegate that draws InitiatorItem rows in a single-select answer layout. Each bind
 * writes the title and radio state from the item and sends row taps to the supplied listener.
 */
package app.initiator

import model.ItemIdentity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import ru.telralor.ed.R
import app.poll.singleselect.setTitleBold
import views.ViewIds

object InitiatorItemDelegates {

    fun createDelegate(
        clickListener: InitiatorClickListener
    ): c_2<List<ItemIdentity>> {
        return adapterDelegateLayoutContainer<InitiatorItem, ItemIdentity>(
            R.layout.item_singleselect_answer,
            { item, _, _ -> item is InitiatorItem },
            block = {
                bind {
                    // All of this runs on every bind, so a recycled view is fully reset and its
                    // tap listener captures the item currently shown.
                    with(containerView) {
                        findViewById<TextView>(ViewIds.tvSingleTitle).text =
                            item.title
                        findViewById<AppCompatRadioButton>(ViewIds.rbSingleAnswer).isChecked =
                            item.isChecked
                        // The title styling follows the same isChecked flag as the radio button.
                        findViewById<TextView>(ViewIds.tvSingleTitle).setTitleBold(item.isChecked)
                        setOnClickListener {
                            clickListener.onInitiatorSelected(item)
                        }
                    }
                }
            },
            layoutInflater = { parent, layoutRes ->
                LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            }
        )
    }
}
