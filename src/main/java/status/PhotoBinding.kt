/*
 * Binds a photo row whose item is a string. bindItem sets a row click that reports the holder's
 * current string to the StatusCallback. It also registers a binder that loads that string into the
 * row's image view on every bind.
 */
package status

import android.view.View
import android.widget.ImageView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import app.ui.util.loadImage
import views.ViewIds

internal class PhotoBinding(private val listener: StatusCallback) {

    fun bindItem(holder: AdapterDelegateLayoutContainerViewHolder<String>) {
        // holder.item is evaluated on each tap, not captured when the listener is set.
        holder.containerView.setOnClickListener { view -> onPhotoClick(listener, holder, view) }
        // The click listener is set once per holder, while this bind callback runs again each time
        // the row is reused for another string.
        holder.bind(PhotoBinder(holder)::bindPhoto)
    }

    private fun onPhotoClick(listener: StatusCallback, holder: AdapterDelegateLayoutContainerViewHolder<String>, view: View) {
        listener.onResult(holder.item)
    }

    private class PhotoBinder(private val holder: AdapterDelegateLayoutContainerViewHolder<String>) {

        fun bindPhoto(payloads: List<Any>) = with(holder) {
            containerView.findViewById<ImageView>(ViewIds.ivPhoto).loadImage(item)
        }
    }
}
