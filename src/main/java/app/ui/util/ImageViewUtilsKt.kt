/*
 * Tints an image view with a color resource resolved through the view's own context.
 */
package app.ui.util

import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun ImageView.setColorFilterRes(@ColorRes color: Int) {
    setColorFilter(ContextCompat.getColor(context, color))
}
