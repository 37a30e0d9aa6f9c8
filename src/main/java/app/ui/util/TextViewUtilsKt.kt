/*
 * TextView helpers covering a colored substring with a trailing clickable icon, clipboard copy,
 * phone masking, color resources and precomputed text. The ...OrHide setters share one rule: call
 * hide() when there is nothing to display, else call show() and then set the text.
 */
package app.ui.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod
import masks.Mask
import maskinput.MaskInput
import ru.telralor.ed.R

fun TextView.setColoredClickableText(text: String, drawable: Drawable?, coloredText: String, color: Int, action: () -> Unit) {
    // Empty text is set as is, with no spans and no change to the movement method.
    if (text.isEmpty()) {
        setText(text)
        return
    }

    val str = text.substring(0, text.length)
    // Two spaces are appended to hold the icon. For example, "Pay 100 now" with coloredText "100"
    // colors 4 until 7, and the icon sits at 12 until 13 of the 13-character result.
    val spannable = SpannableStringBuilder(str + "  ")

    val start = text.indexOf(coloredText)
    val end = start + coloredText.length
    // Only the first occurrence is colored; when coloredText is absent, no color span is added.
    if (start != -1) spannable.setSpan(ForegroundColorSpan(color), start, end, 0)

    // The icon replaces the last of the two appended spaces
    val iconStart = spannable.length - 1
    val iconEnd = spannable.length

    if (drawable != null && iconStart != -1) {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        spannable.setSpan(
            ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
            iconStart,
            iconEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The click span covers only the icon, so only tapping the icon runs action.
        spannable.setSpan(object : ClickableSpanBase(isUnderlineText = false) {
            override fun onClick(widget: View) {
                action()
            }
        }, iconStart, iconEnd, 0)
    }

    movementMethod = SpanLinkMovementMethod()
    setText(spannable)
}

fun String.copyToClipboard(context: Context, title: CharSequence? = null) {
    // Throws if the clipboard service is unavailable. title becomes the clip's label and may be
    // null.
    val clipboardManager = ContextCompat.getSystemService(context, ClipboardManager::class.java)!!
    clipboardManager.setPrimaryClip(ClipData.newPlainText(title, this))
}

fun copyToClipboard(text: String, context: Context) = text.copyToClipboard(context)

fun String?.formatPhone(context: Context, @StringRes formatMask: Int = R.string.russian_phone_mask): String {
    // Null or empty input returns "" without loading the mask. Otherwise the mask from the string
    // resource formats the whole text through a MaskInput at caret 0 in Typing mode.
    if (this.isNullOrEmpty()) return ""
    val mask = Mask(context.getString(formatMask))
    val maskedValue = mask.format(MaskInput(this, 0, MaskInput.Mode.Typing(true)))
    return maskedValue.maskInput.formattedText
}

fun TextView.setTextColorRes(@ColorRes color: Int) {
    setTextColor(ContextCompat.getColor(context, color))
}

fun AppCompatTextView.setPrecomputedText(text: CharSequence) {
    // The text is measured with the view's current metrics params; the null executor leaves
    // scheduling to the library default.
    setTextFuture(
        PrecomputedTextCompat.getTextFuture(
            text,
            TextViewCompat.getTextMetricsParams(this),
            null
        )
    )
}

fun TextView.setSpannedTextOrHide(text: Spanned?) {
    if (text.isNullOrEmpty()) {
        hide()
    } else {
        show()
        setText(text)
    }
}

fun TextView.setStringResOrHide(@StringRes res: Int?) {
    if (res == null) {
        hide()
    } else {
        show()
        setText(context.getString(res))
    }
}

fun TextView.setTextOrHide(text: String?) {
    if (text.isNullOrEmpty()) {
        hide()
    } else {
        show()
        setText(text)
    }
}

fun TextView.setFormattedTextOrHide(format: String, text: String?) {
    if (text.isNullOrEmpty())
        hide()
    else {
        show()
        setText(String.format(format, text))
    }
}

/**
 * Plain-function form under its own JVM name, for callers that cannot use the extension.
 */
@JvmName("setFormattedTextOrHideOf")
fun setFormattedTextOrHide(view: TextView, format: String, text: String?) = view.setFormattedTextOrHide(format, text)

fun TextView.setHtmlTextOrHide(text: String?, removeTags: Boolean) {
    if (text.isNullOrEmpty()) {
        hide()
    } else {
        show()
        // With removeTags the HTML is parsed into styled text, using FROM_HTML_MODE_LEGACY from
        // API 24 and the one-argument call before that. Otherwise the raw markup is shown.
        if (removeTags) {
            setText(
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    Html.fromHtml(text, (Html.FROM_HTML_MODE_LEGACY))
                } else {
                    Html.fromHtml(text)
                }
            )
        } else this.setText(text)
    }
}

fun TextView.setTextIfEmpty(text: String?) {
    // Writes only when the view shows nothing; a null text writes "" and so leaves the view empty.
    if (this.text.isNullOrEmpty()) setText(text ?: "")
}

/** The text as a String (as the textString property). */
fun TextView.getTextString(): String = textString
