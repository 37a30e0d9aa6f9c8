package app.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import ru.telralor.ed.R

/**
 * Replaces any color filter already set on this drawable.
 */
fun Drawable.tintWithColorRes(context: Context, colorRes: Int, blendMode: b0.b_2 = b0.b_2.SRC_IN) {
    colorFilter = b0.a_2.a(context.resolveColor(colorRes), blendMode)
}

/**
 * fallbackRes is passed to parseColorOrDefault along with colorName.
 */
fun Drawable.tintWithColorName(
    context: Context,
    colorName: String?,
    fallbackRes: Int = R.color.colorDarkPeach,
    blendMode: b0.b_2 = b0.b_2.SRC_IN
) {
    colorFilter = b0.a_2.a(context.parseColorOrDefault(colorName, fallbackRes), blendMode)
}

fun Drawable.tintWithColor(color: Int) {
    colorFilter = b0.a_2.a(color, b0.b_2.SRC_IN)
}
