/*
 * Small formatting, parsing and drawing helpers for list screens: name and address strings, hex
 * and Base64 conversion, null defaults, replacing adapter items, and round avatar bitmaps. The
 * avatar builders draw a filled circle and centre the given text on it, using a baseline worked
 * out from font metrics. When asked, they also stroke a border through drawCircleBorder. The
 * AdapterUtils object and the top-level wrappers at the end only forward to these functions, so
 * the behaviour lives in the top-level definitions.
 */
package app.ui.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import androidx.recyclerview.widget.RecyclerView
import f8.a_2

/**
 * Pads values below ten with one zero, so 7 gives "07" and 12 gives "12".
 */
fun Int.padTwoDigits() = if (this < 10) "0${this}" else "$this"

/**
 * The appendix is added whenever it is non-null, even when it is blank; a null address with
 * appendix "12" gives " (кв. 12)", with a leading space.
 */
fun formatAddress(address: String?, appendix: String?): String {
    val addressStr = address ?: ""
    return when {
        appendix != null -> "$addressStr (кв. $appendix)"
        else -> addressStr
    }
}

/**
 * Splits on single spaces, keeps the first limit words, takes each word's first character
 * upper-cased and drops anything that is not a letter: "john paul smith" gives "JP". An empty word
 * from a double space still counts toward limit but adds no letter, so "a  b" gives "A". Null
 * gives an empty string.
 */
fun String?.initials(limit: Int = 2): String {
    return this?.trim()?.split(" ")?.take(limit)
        ?.mapNotNull { word -> word.getOrNull(0)?.uppercaseChar() }
        ?.filter { it.isLetter() }
        ?.joinToString("") ?: ""
}

/**
 * Keeps the first word whole and cuts the second and third to an initial with a dot: "Smith John
 * Paul" gives "Smith J. P.". Missing parts become empty strings, but both joining spaces stay, so
 * "Smith" comes back followed by two spaces.
 */
fun String?.formatShortName(): String {
    if (this.isNullOrEmpty()) return ""
    return this.trim().split(" ").let {
        val first = it.getOrNull(0) ?: ""
        val second = it.getOrNull(1)?.take(1) ?: ""
        val third = it.getOrNull(2)?.take(1) ?: ""
        val secondFormatted = if (!second.isEmpty()) "$second." else second
        val thirdFormatted = if (!third.isEmpty()) "$third." else third
        "$first $secondFormatted $thirdFormatted"
    }
}

/**
 * toByteArray uses UTF-8 by default, and NO_WRAP keeps the encoded output on one line.
 */
fun String.toBase64(): String {
    return Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)
}

fun Any.simpleClassName(): String {
    return this::class.java.simpleName
}

/**
 * Returns null unless the string has an even length and only hex digits, so "abc" and "zz" give
 * null. Each pair of digits becomes one byte, high nibble first: "0aff" gives 0x0A and then 0xFF,
 * which is stored as the signed byte -1.
 */
fun String.hexToBytes(): ByteArray? {
    if (this.length % 2 == 0 && this.matches("[0-9a-fA-F]+".toRegex())) {
        val len = this.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = ((Character.digit(this[i], 16) shl 4) + Character.digit(this[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }
    return null
}

/**
 * Null is read as true, so an absent flag behaves like a set one.
 */
val Boolean?.isNullOrTrue: Boolean get() = this ?: true

val Int?.intOrMinusOne: Int
    get() = this ?: -1

val <T> List<T>?.orEmpty: List<T>
    get() = this ?: listOf()

val Int?.intOrZero: Int
    get() = this ?: 0

/**
 * Replaces the receiver's items and calls notifyDataSetChanged, so the whole list rebinds instead
 * of animating single changes.
 */
fun <T> a_2<T>.setItemAndNotify(item: T) {
    items = item
    notifyDataSetChanged()
}

/**
 * Layout suppression is lifted while the items are swapped and the change is posted, then turned
 * on again. The recycler is therefore left with layout suppressed when this returns, whatever its
 * state was before.
 */
fun <T> a_2<T>.setItemWithoutLayout(
    recycler: RecyclerView,
    item: T
) {
    recycler.suppressLayout(false)
    items = item
    notifyDataSetChanged()
    recycler.suppressLayout(true)
}

/**
 * "%02x" pads each byte to two lower-case digits and formats a Byte as its unsigned value, so byte
 * -1 gives "ff"; hexToBytes turns the result back into bytes.
 */
fun ByteArray.toHexString(): String {
    return joinToString("") { "%02x".format(it) }
}


fun Boolean.toLong(): Long = if (this) 1L else 0L

fun toStringOrEmpty(value: Any?): String = value?.toString() ?: ""

/** A colour string such as "#FF8800" as a colour int; null when absent or unparsable. */
fun String?.parseColorOrNull(): Int? = try { this?.let { Color.parseColor(it) } } catch (e: IllegalArgumentException) { null }

/**
 * Strokes a circle centred at (radius, radius), which fits a square bitmap with a side of twice
 * the radius. The drawn radius is reduced by half the stroke so the whole stroke lies inside:
 * radius 48 with stroke 6 draws at 45 and covers 42 to 48. It draws on the receiver and returns
 * it, so the bitmap must be mutable.
 */
fun Bitmap.drawCircleBorder(color: Int, radius: Float, strokeWidth: Float = dpToPxFloat(3)): Bitmap {
    val canvas = Canvas(this)
    val paint = Paint().apply {
        this.color = color
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        isAntiAlias = true
    }
    val centerX = radius
    val centerY = radius
    val borderRadius = radius - (strokeWidth / 2)
    canvas.drawCircle(centerX, centerY, borderRadius, paint)
    return this
}

fun createInitialsAvatar(
    initials: String,
    fontSize: Float, // Размер шрифта
    fontColor: Int,
    backgroundSize: Float,
    withBorder: Boolean, // Флаг для отрисовки границы
    borderWidth: Float // Ширина границы в пикселях
): Bitmap {
    // The bitmap side is backgroundSize cut down to whole pixels, while the centre and radius use
    // the value before rounding.
    val bitmap = Bitmap.createBitmap(backgroundSize.toInt(), backgroundSize.toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val centerX = backgroundSize / 2
    val centerY = backgroundSize / 2
    val circleRadius = backgroundSize / 2

    val backgroundPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    // The circle is always white here; fontColor colours only the letters and the border.
    canvas.drawCircle(centerX, centerY, circleRadius, backgroundPaint)

    val textPaint = Paint().apply {
        textSize = fontSize // Установка размера шрифта
        color = fontColor
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }

    // ascent is negative and descent positive, so subtracting half their sum moves the baseline
    // down far enough to centre the text vertically. With ascent -30 and descent 8 the sum is -22,
    // so a size of 96 puts the baseline at 48 + 11 = 59.
    val textHeight = textPaint.descent() + textPaint.ascent()
    val textOffset = centerY - textHeight / 2

    canvas.drawText(initials, centerX, textOffset, textPaint)

    if (withBorder) {
        // The border reuses fontColor and takes centerX as its radius, so it traces the edge of
        // the full circle.
        bitmap.drawCircleBorder(fontColor, centerX, borderWidth)
    }

    return bitmap
}

fun createColoredAvatar(
    initials: String,
    fontSize: Float,
    fontColor: Int,
    backgroundColor: String?,
    borderColorStr: String?,
    backgroundSize: Float,
    withBorder: Boolean
): Bitmap {
    val bitmap = Bitmap.createBitmap(backgroundSize.toInt(), backgroundSize.toInt(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val centerX = backgroundSize / 2
    val centerY = backgroundSize / 2
    val circleRadius = backgroundSize / 2

    val backgroundPaint = Paint().apply {
        color = backgroundColor.parseColorOrNull() ?: Color.WHITE // Цвет фона, по умолчанию белый
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    // Рисуем круг
    canvas.drawCircle(centerX, centerY, circleRadius, backgroundPaint)

    // Рисуем буквы
    val textPaint = Paint().apply {
        textSize = fontSize // Размер шрифта
        color = fontColor // Цвет букв
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }

    val textHeight = textPaint.descent() + textPaint.ascent()
    val textOffset = centerY - textHeight / 2

    canvas.drawText(initials, centerX, textOffset, textPaint)

    if (withBorder) {
        // The border colour falls back to white when absent or unparsable, and the stroke width is
        // drawCircleBorder's default.
        bitmap.drawCircleBorder(borderColorStr.parseColorOrNull() ?: Color.WHITE, centerX)
    }

    return bitmap
}

/**
 * The helpers above, called as AdapterUtils.name(...).
 */
object AdapterUtils {
    /** Replaces the adapter's items and redraws the list. */
    fun <T> setItems(adapter: com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<T>, items: T) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    fun <T> updateItems(adapter: com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<T>, items: T) = setItems(adapter, items)

    fun orZero(value: Int?): Int = value.intOrZero

    fun toStringOrEmpty(value: Any?): String = app.ui.util.toStringOrEmpty(value)

    fun format(value: Any?): String = app.ui.util.toStringOrEmpty(value)

    fun asString(value: Any?): String = app.ui.util.toStringOrEmpty(value)

    fun formatUnom(value: Any?): String = app.ui.util.toStringOrEmpty(value)

    fun toUrlString(value: Any?): String = app.ui.util.toStringOrEmpty(value)

    fun getInitials(name: String?): String = name.initials()

    /** A chat member's id, 0 when the server sent none. */
    fun Int?.toId(): Int = this ?: 0

    /** A neighbour's name with the flat, as the chat shows it: "Name, кв. 12", or the name alone. */
    fun buildName(name: String, flat: String?): String = if (flat.isNullOrBlank()) name else "$name, кв. $flat"

    /** A round initials avatar of the given size on backgroundColor, with letterColor's border. */
    fun drawInitialsAvatar(initials: String, color: Int, backgroundColor: String?, letterColor: String?,
                           size: Float, addBorder: Boolean, cornerRadius: Float): Bitmap =
        createColoredAvatar(initials, cornerRadius, color, backgroundColor, letterColor, size, addBorder)

    /** A round initials avatar in borderColor, bordered by borderWidth when addBorder. */
    fun drawInitialsCircle(initials: String, borderColor: Int, cornerRadius: Float, size: Float,
                           addBorder: Boolean, borderWidth: Float): Bitmap =
        createInitialsAvatar(initials, cornerRadius, borderColor, size, addBorder, borderWidth)

    /** 1 for true, 0 for false. */
    fun dayOffset(value: Boolean): Long = value.toLong()
}

/** Replaces a delegate adapter's items and redraws the list. */
fun <T> com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<T>.updateItems(items: T) {
    this.items = items
    notifyDataSetChanged()
}

/**
 * setItems and submitList both forward to updateItems, which replaces the items at once and
 * rebinds the whole list.
 */
fun <T> com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<T>.setItems(items: T) = updateItems(items)

fun <T> com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<T>.submitList(items: T) = updateItems(items)

/**
 * JvmName keeps this function apart from the extension updateItems on the JVM, since both would
 * otherwise compile to the same static signature (adapter, items).
 */
@JvmName("updateItemsOf")
fun <T> updateItems(adapter: com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<T>, items: T) = adapter.updateItems(items)

@JvmName("setItemsOf")
fun <T> setItems(adapter: com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter<T>, items: T) = adapter.updateItems(items)

/** A change flag of a bind's payload: a full bind (no payload, null) counts as a change, so it binds everything. */
fun Boolean?.isTrue(): Boolean = this != false

/**
 * Null becomes zero or an empty string, the same defaults as intOrZero and toStringOrEmpty.
 */
fun Int?.orDefault(): Int = this ?: 0

fun Long?.orDefault(): Long = this ?: 0L

fun String?.orDefault(): String = this ?: ""
