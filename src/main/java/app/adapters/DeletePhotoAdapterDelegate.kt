/*
 * Builds the list delegate that shows each LocalFile as a photo tile with a delete button, in
 * lists of ItemIdentity.
 */
package app.adapters

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import app.file.LocalFile
import views.ViewIds
import model.ItemIdentity
import ru.telralor.ed.R
import app.ui.util.loadImage

fun createDeletePhotoDelegate(
    onDeleteClicked: (LocalFile) -> Unit
): AdapterDelegate<List<ItemIdentity>> {

    return adapterDelegateLayoutContainer<LocalFile, ItemIdentity>(R.layout.item_photo) {
        // Set once per created view, but item is read at click time, so it names the file bound at
        // that moment.
        containerView.findViewById<AppCompatImageView>(ViewIds.ivDelete).setOnClickListener {
            onDeleteClicked(item)
        }
        bind {
            val ivPhoto: ImageView = containerView.findViewById(ViewIds.ivPhoto)
            ivPhoto.loadImage(item.uri)
        }
    }
}
