/*
 * Tints a Drawable by replacing its color filter with a blend-mode filter built through AndroidX
 * compat classes. The color can come from a color resource, a color name or a raw color int. Each
 * call overwrites any filter set earlier. The default SRC_IN mode keeps the drawable's shape and
 * alpha and paints it in that color.
 */
package app.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import ru.telralor.ed.R

fun Drawable.tintWithColorRes(context: Context, colorRes: Int, blendMode: BlendModeCompat = BlendModeCompat.SRC_IN) {
    colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(context.resolveColor(colorRes), blendMode)
}

fun Drawable.tintWithColorName(
    context: Context,
    colorName: String?,
    fallbackRes: Int = R.color.colorDarkPeach,
    blendMode: BlendModeCompat = BlendModeCompat.SRC_IN
) {
    colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(context.parseColorOrDefault(colorName, fallbackRes), blendMode)
}

fun Drawable.tintWithColor(color: Int) {
    // Takes a packed color int rather than a resource id, and always uses SRC_IN.
    colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
}
