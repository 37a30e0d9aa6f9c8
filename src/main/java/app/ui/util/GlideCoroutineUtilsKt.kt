/*
 * Suspends until Glide delivers a bitmap of the requested size for a URL. The coroutine resumes
 * with the bitmap, or with an IllegalStateException when loading fails.
 */
package app.ui.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun RequestManager.awaitBitmap(url: String?, width: Int, height: Int): Bitmap = suspendCoroutine {
    this.asBitmap().load(url).into(object : CustomTarget<Bitmap>(width, height) {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            it.resumeWithException(IllegalStateException())
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            it.resume(resource)
        }

        // The target keeps no reference to the delivered bitmap, so there is nothing to release
        // here.
        override fun onLoadCleared(placeholder: Drawable?) {}
    })
}
