package app.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes

/** Resource helpers in the forms the chat screens call them. */
fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? = context.getDrawableCompat(drawableRes)

fun dimensionPx(context: Context, @DimenRes dimenRes: Int): Int = context.resources.getDimensionPixelSize(dimenRes)

fun integerRes(context: Context, @IntegerRes integerRes: Int): Int = context.resources.getInteger(integerRes)

fun Context.getDimensionPixelSize(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

fun ImageView.setImageRes(@DrawableRes drawableRes: Int) = setImageResource(drawableRes)
