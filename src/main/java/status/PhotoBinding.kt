package status

import android.view.View
import android.widget.ImageView
import g8.a_2
import app.ui.util.loadImage
import views.ViewIds

internal class PhotoBinding(private val listener: StatusCallback) {

    fun bindItem(holder: a_2<String>) {
        // holder.T() is evaluated on each tap, not captured when the listener is set.
        holder.Q().setOnClickListener { view -> onPhotoClick(listener, holder, view) }
        holder.O(PhotoBinder(holder)::bindPhoto)
    }

    private fun onPhotoClick(listener: StatusCallback, holder: a_2<String>, view: View) {
        listener.onResult(holder.T())
    }

    private class PhotoBinder(private val holder: a_2<String>) {

        fun bindPhoto(payloads: List<Any>) = with(holder) {
            Q().findViewById<ImageView>(ViewIds.ivPhoto).loadImage(T())
        }
    }
}
