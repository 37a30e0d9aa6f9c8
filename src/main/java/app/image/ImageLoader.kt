package app.image

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The Glide entry point for a view: the request follows the view's lifecycle.
 */
object ImageLoader {
    fun with(view: View): RequestManager = Glide.with(view)
}
