/*
 * Builds an AdapterDelegate that draws PolityItem rows of a mixed ItemIdentity list with the
 * single-select answer layout. The radio button and the bold title both mirror isChecked.
 */
package ui.polity

import app.poll.singleselect.setTitleBold
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_singleselect_answer.*
import ru.telralor.ed.R
import model.ItemIdentity

fun singleSelectDelegate(clickListener: PolityItemClickListener): AdapterDelegate<List<ItemIdentity>> {
    return adapterDelegateLayoutContainer<PolityItem, ItemIdentity>(R.layout.item_singleselect_answer) {
        bind {
            tvSingleTitle.text = item.title
            rbSingleSelect.isChecked = item.isChecked
            setTitleBold(tvSingleTitle, item.isChecked)
            // The whole row takes the tap, not only the radio button. The listener is set again on
            // each bind.
            containerView.setOnClickListener {
                clickListener.onItemClick(item)
            }
        }
    }
}
