/*
 * Builds the list delegate for the add-photo tile: each AddPhotoItem gets the item_add_photo
 * layout, and tapping anywhere on the row calls onAddClicked.
 */
package app.adapters

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import app.file.AddPhotoItem
import model.ItemIdentity
import ru.telralor.ed.R

fun createAddPhotoDelegate(
    onAddClicked: () -> Unit
): AdapterDelegate<List<ItemIdentity>> {

    return adapterDelegateLayoutContainer<AddPhotoItem, ItemIdentity>(R.layout.item_add_photo) {
        containerView.setOnClickListener { onAddClicked() }
    }
}
