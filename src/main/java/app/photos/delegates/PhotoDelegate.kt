/*
 * Supplies the list delegate for picked photos, whose items are LocalFile, using the item_photo
 * layout inflated unattached. During holder setup, PhotoBinder swallows clicks on the tile and
 * wires the ivPhotoAction icon to report the bound file to onRemoveFile. It also registers a bind
 * callback that loads the file's uri into ivPhoto. PhotoImageLoader keeps the holder so that the
 * callback reads the item current at bind time.
 */
package app.photos.delegates

import app.issues.reject.RejectFilesListener
import model.ItemIdentity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.file.LocalFile
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import views.ViewIds
import ru.telralor.ed.R
import app.ui.util.loadImage

object PhotoDelegate {

    fun create(listener: RejectFilesListener): c_2<List<ItemIdentity>> {
        return adapterDelegateLayoutContainer(
            R.layout.item_photo,
            PhotoMatcher::matches,
            block = PhotoBinder(listener)::bind,
            layoutInflater = PhotoInflater::inflate
        )
    }

    private object PhotoMatcher {

        fun matches(item: Any, items: List<*>, position: Int) = item is LocalFile
    }

    private object PhotoInflater {

        fun inflate(parent: ViewGroup, layoutRes: Int): View {
            return LayoutInflater
                .from(parent.context)
                .inflate(layoutRes, parent, false)
        }
    }

    private class PhotoBinder(
        private val listener: RejectFilesListener
    ) {

        fun bind(holder: AdapterDelegateLayoutContainerViewHolder<LocalFile>) {
            with(holder) {
                // The no-op listener makes the tile clickable without giving it an action, so only
                // the icon does anything.
                containerView.setOnClickListener(::ignoreClick)
                containerView
                    .findViewById<AppCompatImageView>(ViewIds.ivPhotoAction)
                    .setOnClickListener { onItemClick(listener, holder, it) }

                // Setup runs once per holder, but this callback runs on every bind, so a recycled
                // holder loads the newly bound file.
                bind(PhotoImageLoader(holder)::loadImage)
            }
        }

        private fun ignoreClick(v: View?) = Unit

        private fun onItemClick(
            listener: RejectFilesListener,
            holder: AdapterDelegateLayoutContainerViewHolder<LocalFile>,
            v: View?
        ) {
            // holder.item is read at click time, so the file removed is the one bound then, not at
            // setup.
            listener.onRemoveFile(holder.item)
        }

        private class PhotoImageLoader(
            private val holder: AdapterDelegateLayoutContainerViewHolder<LocalFile>
        ) {

            /**
             * payloads are ignored, so every bind reloads the full image.
             */
            fun loadImage(payloads: List<Any?>) {
                val imageView = holder.containerView.findViewById<ImageView>(ViewIds.ivPhoto)
                imageView.loadImage(holder.item.uri)
            }
        }
    }
}
