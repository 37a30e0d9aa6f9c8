package app.ui.util

import android.graphics.drawable.GradientDrawable
import android.view.View
import app.download.getRussianLocale
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Date

/** A day with the full month name and the year, e.g. "5 марта 2021". */
val dtfDateFullMonthWithoutTime: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("d MMMM yyyy", getRussianLocale()) }

/** The pattern of a news date: day, full month name, comma, time. */
const val dtfDateFullMonthComma = "d MMMM, HH:mm"

/** A Unix time in seconds, in the device's zone, by [pattern] with Russian month names. */
fun Long.formatDate(pattern: String): String = SimpleDateFormat(pattern, getRussianLocale()).format(Date(this * 1000))

/** The form the server takes times in (ISO-8601, UTC). */
fun Date.toServerFormat(): String = toUtcIsoString()

/** A house's unom as a request parameter; none gives an empty string. */
fun Int?.unomToString(): String = this?.toString().orEmpty()

/** Colours the view's background with a "#RRGGBB" colour; an unreadable colour leaves it unchanged. */
fun View.setBackgroundColorFromHex(hex: String?) {
    val color = hex.parseColorOrNull() ?: return
    val shape = background?.mutate() as? GradientDrawable
    if (shape != null) shape.setColor(color) else setBackgroundColor(color)
}
