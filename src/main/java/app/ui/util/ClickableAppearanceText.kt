package app.ui.util

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod

/**
 * The title of a compulsory poll question: the part equal to link gets the given text appearance,
 * and an info icon after the text calls linkClick when tapped. setColoredClickableText does the
 * same with a colour instead of a text appearance.
 */
fun TextView.setClickableAppearanceText(
    title: String,
    drawable: Drawable?,
    link: String,
    @StyleRes appearance: Int,
    linkClick: () -> Unit
) {
    if (title.isEmpty()) {
        text = title
        return
    }
    // The second appended space is replaced by the icon.
    val spannable = SpannableStringBuilder("$title  ")
    val start = title.indexOf(link)
    if (start != -1 && link.isNotEmpty()) {
        spannable.setSpan(TextAppearanceSpan(context, appearance), start, start + link.length, 0)
    }
    if (drawable != null) {
        val iconStart = spannable.length - 1
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        spannable.setSpan(
            ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
            iconStart,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(object : ClickableSpanBase(isUnderlineText = false) {
            override fun onClick(widget: View) {
                linkClick()
            }
        }, iconStart, spannable.length, 0)
    }
    movementMethod = SpanLinkMovementMethod()
    text = spannable
}
