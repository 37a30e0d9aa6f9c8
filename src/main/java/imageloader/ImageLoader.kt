package imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

/**
 * Loads picked images (still pictures and GIFs) into views, resized or as square placeholders.
 */
interface ImageLoader {
    fun loadResized(context: Context, width: Int, height: Int, imageView: ImageView, uri: Uri)

    fun loadGif(context: Context, width: Int, height: Int, imageView: ImageView, uri: Uri)

    fun loadWithPlaceholderCropped(context: Context, size: Int, placeholder: Drawable, imageView: ImageView, uri: Uri)

    fun loadWithPlaceholder(context: Context, size: Int, placeholder: Drawable, imageView: ImageView, uri: Uri)
}
