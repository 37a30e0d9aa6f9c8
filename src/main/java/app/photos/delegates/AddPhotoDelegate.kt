/*
 * Supplies the add-photo tile to a list. It passes b_2 the item_add_photo layout, a matcher that
 * accepts only AddPhotoItem, a setup lambda that makes a tap anywhere on the tile call
 * onPickRequested, and an inflater.
 */
package app.photos.delegates

import app.issues.reject.RejectFilesListener
import model.ItemIdentity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import ru.telralor.ed.R

object AddPhotoDelegate {

    fun create(listener: RejectFilesListener): c_2<List<ItemIdentity>> {
        return b_2(
            R.layout.item_add_photo,
            AddPhotoMatcher::matches,
            { holder: AdapterDelegateLayoutContainerViewHolder<AddPhotoItem> -> holder.containerView.setOnClickListener { listener.onPickRequested() } },
            AddPhotoInflater::inflate
        )
    }

    private object AddPhotoMatcher {

        /**
         * The list and position are ignored, so the type check alone decides.
         */
        fun matches(item: Any, items: List<*>, position: Int) = item is AddPhotoItem
    }

    private object AddPhotoInflater {

        fun inflate(parent: ViewGroup, layoutRes: Int): View {
            return LayoutInflater
                .from(parent.context)
                .inflate(layoutRes, parent, false)
        }
    }
}
