package app.ui.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter
import fb.g_2
import fb.h_2
import org.threeten.bp.format.DateTimeFormatter

// The helpers below are the receiver and property forms of the ones in ViewExtensionsKt,
// DateTimeUtils and ColorUtils, under the names the screens call.

fun Int.dpToPx(): Int = dpToPx(this)

val Int.dpToPx: Int
    @JvmName("dpToPxProperty") get() = dpToPx(this)

fun Int.dpToPxFloat(): Float = dpToPxFloat(this)

val Int.dpToPxFloat: Float
    @JvmName("dpToPxFloatProperty") get() = dpToPxFloat(this)

fun String?.createCircleDrawable(size: Int = dpToPx(8)): GradientDrawable? = createCircleDrawable(this, size)

fun Int?.createCircleDrawable(size: Int = dpToPx(8)): GradientDrawable? = createCircleDrawable(this, size)

/** A dimension resource in whole pixels. */
fun Context.dimenPx(@DimenRes dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

fun dimen(context: Context, @DimenRes dimenRes: Int): Int = context.dimenPx(dimenRes)

fun Context.getDimenPx(@DimenRes dimenRes: Int): Int = dimenPx(dimenRes)

@JvmName("getDimenPxOf")
fun getDimenPx(context: Context, @DimenRes dimenRes: Int): Int = context.dimenPx(dimenRes)

fun Context.getDimenPixels(@DimenRes dimenRes: Int): Int = dimenPx(dimenRes)

@JvmName("getDimenPixelsOf")
fun getDimenPixels(context: Context, @DimenRes dimenRes: Int): Int = context.dimenPx(dimenRes)

fun Context.resolveColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** A colour given by name ("#RRGGBB"), or the fallback colour resource when it is absent or unparsable. */
fun Context.parseColorOrDefault(colorName: String?, @ColorRes fallbackRes: Int): Int =
    colorName.parseColorOrNull() ?: resolveColor(fallbackRes)

fun createBackground(context: Context, @DrawableRes drawableId: Int): Drawable? =
    ContextCompat.getDrawable(context, drawableId)

/** Shows the text in the view and the row holding it; hides the row when the text is empty. */
fun TextView.setTextOrHideRow(text: CharSequence?, row: View?) {
    if (text.isNullOrEmpty()) {
        row?.hide()
    } else {
        row?.show()
        this.text = text
    }
}

fun CharSequence?.toNonNullText(): String = this?.toString().orEmpty()

fun <T> List<T>?.orEmptyList(): List<T> = this ?: emptyList()

fun CompoundButton.setCheckedWithListener(listener: CompoundButton.OnCheckedChangeListener?, value: Boolean?) =
    setCheckedSilently(listener, value)

fun CompoundButton.setCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?, value: Boolean?) =
    setCheckedSilently(listener, value)

/** Observes for as long as the fragment's view lives. */
fun <T> Fragment.observe(liveData: LiveData<T>, body: (T) -> Unit) {
    liveData.observe(viewLifecycleOwner, Observer(body))
}

/** Replaces the adapter's items and redraws the list. */
fun <T> AbsDelegationAdapter<T>.submitItems(items: T) = updateItems(items)

val dtfOnlyDate: DateTimeFormatter get() = dotDateFormat

val dtfOnlyDateDash: DateTimeFormatter get() = isoDateFormat

val dtfOnlyDateFirstYear: DateTimeFormatter get() = isoDateFormatAlt

fun getLongDateFormat(): DateTimeFormatter = longDateFormat

fun compactStampFormatter(): DateTimeFormatter = compactStampFormat

/** Today by the synchronised clock when it is available, else by the device. */
fun nowTrueLocalDate(): g_2 = getCurrentLocalDate()

fun nowTrueDateTime(): h_2 = getCurrentLocalDateTime()

/** A duration in days as "N день/дня/дней"; empty when there is none. */
fun formatDuration(days: Int?): String {
    if (days == null) return ""
    val lastTwo = days % 100
    val last = days % 10
    val word = when {
        lastTwo in 11..14 -> "дней"
        last == 1 -> "день"
        last in 2..4 -> "дня"
        else -> "дней"
    }
    return "$days $word"
}

fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/** Shows the text in the view, or hides the view when the text is empty. */
fun setTextOrHide(textView: TextView, text: String?) {
    if (text.isNullOrEmpty()) {
        textView.hide()
    } else {
        textView.show()
        textView.text = text
    }
}

/** The two-argument form of [Fragment.showMessage]. */
fun showMessage(fragment: Fragment, text: String?) = fragment.showMessage(text)
