// Shrunk name for the Glide entry point (the generated GlideApp): b_2.a = with.
package qb

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object b_2 {
    fun a(context: Context): RequestManager = Glide.with(context)
}
