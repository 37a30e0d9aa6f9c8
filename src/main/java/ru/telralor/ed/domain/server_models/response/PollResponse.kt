package ru.telralor.ed.domain.server_models.response

import android.widget.TextView
import app.claims.model.PollVariant
import app.ui.util.setTextWithAppearanceSpan
import ru.telralor.ed.R

// The user's own variant is highlighted with a bold style, others are shown as plain bullet text.
fun TextView.setFormattedVariantText(variant: PollVariant) {
    // Only the first character is uppercased: "yes, sure" becomes "Yes, sure".
    val text = variant.text?.capitalize()
    // Null variant text gives a null label, so the view shows nothing.
    val bulletSign = text?.let { "\u2219 $it" }
    if (variant.my == true) {
        this.setTextWithAppearanceSpan(
            bulletSign.orEmpty(),
            text.orEmpty(),
            R.style.TextView_Bold_DarkPeach_13
        )
    } else {
        this.text = bulletSign
    }
}
