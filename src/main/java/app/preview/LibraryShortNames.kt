// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.preview

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

internal fun RequestManager.x(url: String?): RequestBuilder<Drawable> = load(url)
internal fun <T> RequestBuilder<T>.W0(): RequestBuilder<T> = centerCrop()
internal fun RequestBuilder<Drawable>.H0(view: ImageView) = into(view)
