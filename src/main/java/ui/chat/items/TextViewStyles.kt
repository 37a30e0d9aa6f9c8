/*
 * Paired helpers that set a message TextView's text size from a style and add or clear its leading
 * icon.
 */
package ui.chat.items

import android.widget.TextView
import androidx.annotation.StyleRes
import app.ui.util.getDimenPixels
import app.ui.util.getDrawable
import app.ui.util.setTextSizeCompat
import ru.telralor.ed.R

fun TextView.applyItalicStyle(@StyleRes styleRes: Int) {
  setTextSizeCompat(styleRes)
  setCompoundDrawablesRelativeWithIntrinsicBounds(
    getDrawable(context, R.drawable.ic_hide_source_black_14), null, null, null
  )
  compoundDrawablePadding = getDimenPixels(context, R.dimen.default_margin_8)
}

fun TextView.applyRegularStyle(@StyleRes styleRes: Int) {
  setTextSizeCompat(styleRes)
  // Clearing all four drawables removes the icon applyItalicStyle placed at the start.
  setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}
