package app.ui.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import app.parcel.SpacingItemDecoration
import fb.g_2
import org.threeten.bp.format.DateTimeFormatter

/** Today by the synchronised clock (the period pickers' default). */
fun currentDate(): g_2 = nowTrueLocalDate()

/** The dd.MM.yyyy form the period pickers show. */
fun dateFormatter(): DateTimeFormatter = dotDateFormat

/** A dimension in whole pixels. */
fun Context.dimen(@DimenRes dimenRes: Int): Int = getDimenPx(dimenRes)

fun Context.color(@ColorRes colorRes: Int): Int = getColorCompat(colorRes)

fun Context.getDimensionPx(@DimenRes dimenRes: Int): Int = getDimenPx(dimenRes)

/** Spaces the list's rows apart by the given dimension. */
fun RecyclerView.addDefaultMargin(@DimenRes dimenRes: Int) {
    addItemDecoration(SpacingItemDecoration(topOffset = context.getDimenPx(dimenRes)))
}
