package app.parcel

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable span drawn in textLinkColor, or textPressedColor while isPressed (set by SpanLinkMovementMethod).
 * A null colour keeps the text's link colour.
 */
abstract class ClickableSpanBase(
    private val textLinkColor: Int? = null,
    private val textPressedColor: Int? = null,
    private val isUnderlineText: Boolean = true
) : ClickableSpan() {

    var isPressed = false

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        (if (isPressed) textPressedColor else textLinkColor)?.let { ds.color = it }
        ds.isUnderlineText = isUnderlineText
    }
}
