/*
 * TextView used as a counter badge: each text change recomputes its visibility and picks a wider
 * background once the text has two or more characters.
 */
package ru.telralor.ed.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.telralor.ed.R
import app.ui.util.hide
import app.ui.util.show
import app.ui.util.toNonNullText

class BadgeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // The badge is visible only for a non-zero number
        if (text.isNullOrEmpty()) {
            hide()
        } else {
            // Text that is not an integer, such as "9+", counts as zero and hides the badge.
            if ((text.toString().toIntOrNull() ?: 0) != 0) {
                show()
            } else {
                hide()
            }
        }
        setBackgroundResource(if (text.toNonNullText().length > 1) R.drawable.bg_tv_badge_large else R.drawable.bg_tv_badge)
    }
}
