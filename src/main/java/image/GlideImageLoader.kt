/*
 * Implements ImageLoader with Glide: each call starts a request tied to the given context, loads
 * the uri and puts the result into the view. The resize and GIF loaders decode to an exact width
 * and height at high priority with no transition animation. The placeholder loaders decode a
 * square of size pixels, center-cropped, and show the placeholder until the image is ready.
 */
package image

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions

import imageloader.ImageLoader

class GlideImageLoader : ImageLoader {

    override fun loadResized(
        context: Context,
        width: Int,
        height: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        // override fixes the decoded size, instead of letting Glide take it from the view's
        // measured size.
        Glide.with(context)
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(width, height)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                ).into(imageView)
    }

    override fun loadGif(
        context: Context,
        width: Int,
        height: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        // asGif makes Glide decode the uri as an animated GIF rather than as a still image.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(
                    RequestOptions()
                        .override(width, height)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                ).into(imageView)
    }

    override fun loadWithPlaceholderCropped(
        context: Context,
        size: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        // centerCrop fills the size-by-size square, keeping the aspect ratio and cutting off
        // whatever overflows.
        Glide.with(context)
            .asDrawable()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(size, size)
                    .placeholder(placeholder)
                    .centerCrop()
            )
            .into(imageView)
    }

    override fun loadWithPlaceholder(
        context: Context,
        size: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        Glide.with(context)
            .asDrawable()
            .load(uri)
            .apply(
                RequestOptions()
                    .override(size, size)
                    .placeholder(placeholder)
                    .centerCrop()
            )
            .into(imageView)
    }
}
