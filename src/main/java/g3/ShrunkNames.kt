// Shrunk name for com.bumptech.glide.request.target: g_2 = a custom Target whose only callback is
// i = onResourceReady.
package g3

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

abstract class g_2<T : Any> : CustomTarget<T>() {

    abstract fun i(resource: T, transition: Transition<in T>?)

    final override fun onResourceReady(resource: T, transition: Transition<in T>?) = i(resource, transition)

    override fun onLoadCleared(placeholder: Drawable?) {}
}
