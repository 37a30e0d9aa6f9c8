// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package image

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.BaseRequestOptions

internal fun RequestManager.n(): RequestBuilder<Drawable> = asDrawable()
internal fun RequestManager.p(): RequestBuilder<GifDrawable> = asGif()
internal fun <T : BaseRequestOptions<T>> T.a0(placeholder: Drawable?): T = placeholder(placeholder)
internal fun <T : BaseRequestOptions<T>> T.c(): T = centerCrop()
internal fun <T : BaseRequestOptions<T>> T.n(): T = dontAnimate()
