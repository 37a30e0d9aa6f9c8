// Shrunk name for com.bumptech.glide.load.resource.drawable: c_2 = DrawableTransitionOptions.
// The real class is final, so this holds one; c_2.k() = withCrossFade().
package z2

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class c_2(val options: DrawableTransitionOptions = DrawableTransitionOptions()) {
    companion object {
        fun k() = c_2(DrawableTransitionOptions.withCrossFade())
    }
}
