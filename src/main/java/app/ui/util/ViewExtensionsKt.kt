package app.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.NestedScrollView
import androidx.core.widget.TextViewCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.util.TimeZone

import org.threeten.bp.format.DateTimeFormatter

import app.download.buildStaticUrl
import app.download.getRussianLocale
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod

import imaging.BorderedCircleCrop

import images.ImageLoader

import ru.telralor.ed.R

import time.DefaultZone
import time.Timestamp

/**
 * Переводит dp в пиксели
 * @param dp - значение в dp для конвертации
 */
fun dpToPx(dp: Int): Int {
    // Density comes from the system resources, not a context, and the result is truncated. For
    // example, 3 dp at density 2.625 gives 7.875, which becomes 7 px.
    val displayMetrics = Resources.getSystem().displayMetrics
    return (dp * displayMetrics.density).toInt()
}

/**
 * This uses the same system density as dpToPx but without truncation, so 3 dp at 2.625 stays
 * 7.875.
 */
fun dpToPxFloat(dp: Int): Float {
    val displayMetrics = Resources.getSystem().displayMetrics
    return dp * displayMetrics.density
}

fun View.setVisibleOrElse(isVisible: Boolean, exceptionally: Int = View.GONE) {
    // Callers can pass View.INVISIBLE here to keep the layout space while the view is hidden.
    visibility = if (isVisible) View.VISIBLE else exceptionally
}

/**
 * Плавно меняет прозрачность View
 */
fun View.fadeAlpha(visible: Boolean, durationMs: Long = 100L) {
    // Only alpha is animated and visibility is left as it is, so a view faded to 0 still takes
    // space and still receives touches.
    val target = if (visible) 1f else 0f

    this
        .animate()
        .alpha(target)
        .setDuration(durationMs)
        .start()
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

val TextView.textString: String
    get() = text.toString()

/**
 * Загружает изображение по URL или рисует аватар с инициалами.
 *
 * @param url Ссылка на изображение. Если null или пустая — используется аватар с инициалами.
 * @param name Полное имя пользователя для генерации инициалов.
 * @param color Цвет границы.
 * @param backgroundColorHex Цвет фона заглушки в формате HEX.
 * @param avatarColorHex Цвет инициалов в формате HEX.
 * @param showBorder Добавлять ли границу.
 * @param size Размер изображения в пикселях. По умолчанию — из ресурсов.
 */
fun ImageView.loadAvatarWithBorder(
    url: String?,
    name: String,
    color: Int,
    backgroundColorHex: String?,
    avatarColorHex: String?,
    showBorder: Boolean = true,
    size: Float = resources.getDimension(R.dimen.neighbor_list_avatar_size)
) {
    // A null or empty URL draws the initials bitmap locally and makes no network request.
    if (url.isNullOrEmpty()) {
        val initials = AdapterUtils.getInitials(name)
        // A corner radius of half the size makes a circle, for example radius 24 for a 48 px
        // avatar.
        val bitmap = AdapterUtils.drawInitialsAvatar(
            initials = initials,
            color = color,
            backgroundColor = backgroundColorHex,
            letterColor = avatarColorHex,
            size = size,
            addBorder = showBorder,
            cornerRadius = size / 2
        )
        setImageBitmap(bitmap)
    } else {
        val options = if (showBorder) {
            // The border is a fixed 3 dp here, and the same color is used as in the initials
            // branch.
            RequestOptions.bitmapTransform(BorderedCircleCrop(dpToPx(3), color))
        } else {
            RequestOptions.circleCropTransform()
        }
        loadImage(
            input = buildStaticUrl(url),
            options = options
        )
    }
}

inline fun ImageView.loadAvatarOrPlaceholder(
    url: String?
) {
    // An empty URL loads the placeholder resource through the same loader, so it gets the same
    // circle crop as a real image.
    load(
        input = if (url.isNullOrEmpty()) R.drawable.bg_empty_avatar else url,
        options = RequestOptions.circleCropTransform(),
        placeholderRes = R.drawable.bg_empty_avatar
    )
}

/**
 * Загружает круглый аватар с инициалами или изображение по URL.
 *
 * @param url Ссылка на изображение. Если null или пустая — отображается аватар с инициалами.
 * @param name Полное имя пользователя — используется только для инициалов.
 * @param borderColor Цвет границы (для аватара с инициалами или при наличии URL).
 * @param addBorder Добавлять ли границу (вокруг изображения или аватара с инициалами).
 * @param borderWidth Толщина границы (в пикселях).
 * @param size Размер (ширина и высота) изображения или аватара. По умолчанию — из ресурсов.
 */
fun ImageView.loadRoundAvatar(
    url: String?,
    name: String,
    borderColor: Int,
    addBorder: Boolean = true,
    borderWidth: Float = dpToPxFloat(3),
    size: Float = resources.getDimension(R.dimen.view_avatar_size)
) {
    // Here borderWidth stays a float for the initials circle, but it is truncated to whole pixels
    // for the loaded image.
    if (url.isNullOrEmpty()) {
        val initials = AdapterUtils.getInitials(name)
        val bitmap = AdapterUtils.drawInitialsCircle(
            initials = initials,
            borderColor = borderColor,
            cornerRadius = size / 2,
            size = size,
            addBorder = addBorder,
            borderWidth = borderWidth
        )
        setImageBitmap(bitmap)
    } else {
        val options = if (addBorder) {
            RequestOptions.bitmapTransform(BorderedCircleCrop(borderWidth.toInt(), borderColor))
        } else {
            RequestOptions.circleCropTransform()
        }
        loadImage(
            input = buildStaticUrl(url),
            options = options
        )
    }
}

/**
 * inflate View
 */
fun ViewGroup.inflateView(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * Загружает изображение в ImageView с помощью Glide.
 * Плейсхолдером выступает анимированный прелоадер.
 *
 * @param input — объект, который нужно загрузить (String, Uri, File, ByteArray и т.д.)
 * @param options — дополнительные параметры Glide (например, transformations), по умолчанию — без них
 * @param errorRes — иконка, если произошла ошибка загрузки
 */
fun <T : Any> ImageView.loadImage(
    input: T,
    options: RequestOptions? = null,
    errorRes: Int? = R.drawable.error_image,
    makeCircle: Boolean = true
) {
    // A new progress drawable is made on every call and comes back already animating.
    val loadingProgress = createLoadingDrawable(context)

    ImageLoader.a(this.context)
        .load(input)
        .placeholder(loadingProgress)
        .apply {
            if (makeCircle) {
                transition(DrawableTransitionOptions())
            }
            // Caller options are applied after the circle step.
            options?.let { apply(it) }
            // Pass null as errorRes to skip the error image.
            errorRes?.let { error(it) }
        }
        .into(this)
}

/**
 * Устанавливает изображение в ImageView с опциональной обработкой.
 *
 * @param input — Объект для загрузки изображения (URL, Uri, File, ресурс, байтовый массив и т.д.).
 * @param options - опциональные параметры обработки изображения.
 * @param placeholderRes - ресурс заглушки.
 */
fun <T> ImageView.load(
    input: T,
    options: RequestOptions? = null,
    placeholderRes: Int? = null,
    circle: Boolean = true
) {
    ImageLoader.a(this.context)
        .load(input)
        .apply {
            if (circle) {
                transition(DrawableTransitionOptions.withCrossFade())
            }
            options?.let { apply(it) }
            placeholderRes?.let { error(it) }
        }
        .into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                setImageDrawable(resource)
            }
        })
}

/**
 * Создаёт прелоадер с настройками.
 *
 * Применяет стандартные параметры отображения: цвет и размеры, и сразу запускает анимацию.
 *
 * @param context — контекст, необходимый для инициализации прелоадера.
 */
fun createLoadingDrawable(context: Context): Drawable {
    return CircularProgressDrawable(context).apply {
        // SRC_IN tints the spinner with the peach color while keeping its shape.
        colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ColorUtils.getColor(context, R.color.colorDarkPeach),
            BlendModeCompat.SRC_IN
        )
        strokeWidth = 5f
        centerRadius = 30f
        start()
    }
}

/**
 * Устанавливает обработчик нажатия, который игнорирует повторные нажатия чаще заданного интервала.
 */
fun View.setDebouncedClickListener(
    intervalMs: Long = 600L,
    action: () -> Unit
) {
    setOnClickListener(object : View.OnClickListener {
        // This is captured once per listener, so all clicks on the view share one timestamp.
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            // The first click is compared with 0, which is the time since boot.
            if (SystemClock.elapsedRealtime() - lastClickTime < intervalMs) {
                return
            }
            action.invoke()
            // The time is stored after the action runs, so the interval counts from the end of the
            // action, not from the tap.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Преобразует миллисекунды в строку с местным временем по заданному формату.
 */
fun Long.formateHourMinute(formatter: DateTimeFormatter): String {
    // This uses the device's current zone, unlike toStringFormat, which formats in GMT.
    return Timestamp.ofEpochMilli(this)
        .atZone(DefaultZone.systemDefault())
        .format(formatter)
}

fun TextView.setLinkedText(
    text: String,
    links: List<Pair<String, () -> Unit>>,
    linkColor: Int,
    pressedColor: Int,
    showLinkUnderline: Boolean = true
) {
    // With no text or no links, plain text is set and the movement method is left unchanged.
    if (text.isEmpty() || links.isEmpty()) {
        this.text = text
        return
    }

    val spannable = SpannableStringBuilder(text)

    // Only the first occurrence of each link string becomes clickable.
    links.forEach { (link, onClick) ->
        val startIndex = text.indexOf(link)
        if (startIndex == -1) return@forEach
        val endIndex = startIndex + link.length

        val clickableSpan = LinkClickableSpan(
            pair = link to onClick,
            textLinkColor = linkColor,
            textPressedColor = pressedColor,
            isHideShowVisibility = showLinkUnderline
        )

        spannable.setSpan(clickableSpan, startIndex, endIndex, 0)
    }

    // Without a link movement method, taps never reach the clickable spans.
    movementMethod = SpanLinkMovementMethod()
    this.text = spannable
}

/**
 * Создаёт параметры Glide с преобразованием круглой обрезки с рамкой.
 */
fun createBitmapTransform(
    borderSize: Int,
    color: Int
): RequestOptions {
    return RequestOptions.bitmapTransform(
        BorderedCircleCrop(borderSize, color)
    )
}

/**
 * Преобразует HEX-строку в цвет или возвращает null, если строка некорректна
 */
fun fillColor(backgroundHex: String?): Int? = try {
    Color.parseColor(backgroundHex)
} catch (e: Exception) {
    null
}

fun parseHexIntColor(
    context: Context,
    colorHex: String?,
    @ColorRes defaultColorRes: Int
): Int = try {
    Color.parseColor(colorHex)
} catch (e: Exception) {
    ColorUtils.getColor(context, defaultColorRes)
}

/**
 * Красит фон view в зависимости от типа установленного фона
 */
fun View.setBgColor(colorHex: String?) {
    // A null or unparseable hex leaves the background unchanged.
    val color = colorHex?.let(::fillColor) ?: return
    // One level of InsetDrawable is unwrapped so that the shape inside gets the color.
    val drawable = background.let { d ->
        if (d is InsetDrawable) d.drawable
        else d
    }?.mutate()

    // Other drawable types and a null background are left unchanged.
    when (drawable) {
        is ShapeDrawable -> drawable.paint.color = color
        is GradientDrawable -> drawable.setColor(color)
        is ColorDrawable -> drawable.color = color
    }
}

fun TextView.setTextWithBold(
    text: String,
    boldText: String
) {
    if (text.isEmpty() || boldText.isEmpty()) {
        this.text = text
        return
    }

    val spannable = SpannableStringBuilder(text)

    // Only the first match is bolded, and text without a match is set unstyled.
    val startIndex = text.indexOf(boldText)
    val endIndex = startIndex + boldText.length

    if (startIndex != -1) {
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            endIndex,
            0
        )
    }

    this.text = spannable
}

/**
 * Устанавливает текст с иконкой в начале. Если текст null — ничего не делает.
 */
fun TextView.setTextWithImage(
    fullText: String?,
    imageDrawable: Drawable?,
    spacesCount: Int = 3
): Unit? = fullText?.let { value ->
    // смещение под иконку
    val spanText = if (imageDrawable != null) " ".repeat(spacesCount) + value else value

    val spannable = SpannableString(spanText)

    imageDrawable?.let {
        // Without bounds, an ImageSpan drawable has zero size and draws nothing.
        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        val imageSpan = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
        // иконка занимает первый символ
        spannable.setSpan(
            imageSpan,
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    text = spannable
}

/**
 * Устанавливает текст с иконкой в конце и задаёт действие
 * при нажатии на иконку.
 *
 * @param text - текст
 * @param imageDrawable - иконка
 * @param action - действие, которое будет выполнено при нажатии на иконку.
 */
fun TextView.setTextWithClickableIcon(
    text: String,
    imageDrawable: Drawable?,
    action: () -> Unit
) {
    // Empty text is set without an icon or a click handler.
    if (text.isEmpty()) {
        this.text = text
        return
    }
    // The first space is a gap and the second is replaced by the icon.
    val offset = "  "
    val spanText = text + offset
    val spannable = SpannableStringBuilder(spanText)

    // For "abc" the span text is "abc  ", which gives index 4 and end 5, so only the last space is
    // covered.
    val index = spanText.lastIndex
    val end = text.length + offset.length

    imageDrawable?.let {
        if (index != -1) {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            val imageSpan = ImageSpan(it, ImageSpan.ALIGN_BOTTOM)
            spannable.setSpan(
                imageSpan,
                index,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The click span covers the same single character as the icon, so only a tap on the
            // icon runs the action.
            spannable.setSpan(
                object : ClickableSpanBase(isUnderlineText = false) {
                    override fun onClick(widget: View) {
                        action()
                    }
                },
                index,
                end,
                0
            )
        }
    }

    // Without a link movement method, the icon tap never reaches the click span.
    movementMethod = SpanLinkMovementMethod()
    this.text = spannable
}

fun SpannableStringBuilder.makeBold(boldText: String): SpannableStringBuilder {
    val fullText = toString()
    val startIndex = fullText.indexOf(boldText)
    val endIndex = startIndex + boldText.length
    if (startIndex != -1) setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, 0)

    return this
}

/**
 * Преобразует число в миллисекунды, если оно задано в секундах
 */
fun Long.toMillis(): Long = toString().run {
    // Values of up to 10 characters are treated as seconds. For example, 1700000000 becomes
    // 1700000000000, while a 13-digit value is kept as milliseconds.
    if (length <= 10)
        this@toMillis * 1000L
    else
        this@toMillis
}

fun ScrollView.scrollToBottom() {
    val lastChild = getChildAt(childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    // This is the distance from the bottom of the viewport to the bottom of the last child plus
    // padding. For example, 2000 + 16 − (500 + 1200) = 316. A negative value scrolls up.
    val delta = bottom - (scrollY + height)
    smoothScrollBy(0, delta)
}

fun NestedScrollView.scrollToBottom() {
    val lastChild = getChildAt(childCount - 1)
    val bottom = lastChild.bottom + paddingBottom
    val delta = bottom - (scrollY + height)
    smoothScrollBy(0, delta)
}

fun createCircleDrawable(
    color: Int?,
    size: Int = dpToPx(8)
): GradientDrawable? {

    // A null color returns null, so the hex overload also returns null for an unparseable string.
    val colorInt = color ?: return null

    return GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(colorInt)
        // Setting a size gives the drawable an intrinsic size, because a GradientDrawable has none
        // by default.
        setSize(size, size)
    }

}

fun createCircleDrawable(
    colorHex: String?,
    size: Int = dpToPx(8)
): GradientDrawable? = createCircleDrawable(fillColor(colorHex), size)

/**
 * Обновляет состояние чекбокса без вызова обработчика изменений.
 *
 * @param listener Слушатель изменений, который временно отключается при установке состояния.
 * @param value Новое состояние флажка. Если null, используется false.
 */
fun CompoundButton.setCheckedSilently(
    listener: CompoundButton.OnCheckedChangeListener?,
    value: Boolean?
) {
    // The listener is detached before the change and the given one is attached afterwards.
    // Whatever was set before is replaced by this argument.
    setOnCheckedChangeListener(null)
    // A null value is treated as unchecked.
    isChecked = value == true
    setOnCheckedChangeListener(listener)
}

fun TextView.setTextWithAppearanceSpan(
    text: String,
    boldText: String,
    appearance: Int
) {
    if (text.isEmpty() || boldText.isEmpty()) {
        this.text = text
        return
    }

    val spannable = SpannableStringBuilder(text)

    val startIndex = text.indexOf(boldText)
    val endIndex = startIndex + boldText.length

    if (startIndex != -1) {
        spannable.setSpan(
            TextAppearanceSpan(
                /* context = */ context,
                /* appearance = */ appearance
            ),
            startIndex,
            endIndex,
            0
        )
    }

    this.text = spannable
}

fun Long.toStringFormat(
    pattern: String
): String = run {

    // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
    // threads.
    val timeLoadTransform: SimpleDateFormat = SimpleDateFormat(
        pattern,
        getRussianLocale()
    )

    timeLoadTransform.apply {
        // Output is GMT wall-clock time, not the device zone.
        timeZone = TimeZone.getTimeZone("GMT")
    }

    // Values in seconds are also accepted, through toMillis.
    timeLoadTransform.format(toMillis())
}

fun TextInputLayout.setCounterColorRange(
    min: Int = 0,
    max: Int = Int.MAX_VALUE,
    @ColorRes colorInRange: Int = R.color.colorLightGreyText,
    @ColorRes colorOutOfRange: Int = R.color.color_pure_red
) {
    val context = context

    val colorStateInRange = ColorUtils.getColorStateList(context, colorInRange)
    val colorStateOutOfRange = ColorUtils.getColorStateList(context, colorOutOfRange)

    fun updateCounterTextColor(length: Int?) {
        // The bounds are inclusive, and a missing EditText gives a null length, which shows the
        // out-of-range color.
        val isValid = length != null && length in min..max
        this.setCounterTextColor(if (isValid) colorStateInRange else colorStateOutOfRange)
    }

    // Инициализация цвета при открытии
    updateCounterTextColor(editText?.textString?.length)

    // Each call adds another watcher, and none is ever removed.
    editText?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateCounterTextColor(editText?.textString?.length)
        }
    })
}

/** A lambda without parameters serves too (it then ignores the text). The watcher stays attached to this EditText. */
fun EditText.addAfterTextChangedListener(afterTextChanged: (text: String?) -> Unit) {
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // The whole current text is passed as a String after every change.
            afterTextChanged.invoke(s.toString())
        }
    }
    addTextChangedListener(textWatcher)
}

// Подсвечивает счётчик в зависимости от того, входит ли длина текста в список допустимых
fun TextInputLayout.setCounterColorForLengths(
    allowedLenghths: IntArray,
    @ColorRes colorInRange: Int = R.color.colorLightGreyText,
    @ColorRes colorOutOfRange: Int = R.color.color_pure_red
) {
    val context = context

    val colorStateInRange = ColorUtils.getColorStateList(context, colorInRange)
    val colorStateOutOfRange = ColorUtils.getColorStateList(context, colorOutOfRange)

    fun updateCounterTextColor(length: Int?) {
        // Only exact lengths listed in the array show the in-range color.
        val hasText = allowedLenghths.contains(length.intOrZero)
        this.setCounterTextColor(if (hasText) colorStateInRange else colorStateOutOfRange)
    }

    // The counter is colored for the current text before any edit happens.
    updateCounterTextColor(editText?.textString?.length)

    editText?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateCounterTextColor(editText?.textString?.length)
        }
    })
}

/**
 * Устанавливает текст с иконкой на первом месте
 */
fun TextView.setTextWithLeadingImage(
    text: String,
    imageDrawable: Drawable?
) {
    // Empty text is set without the icon.
    if (text.isEmpty()) {
        this.text = text
        return
    }

    // смещение
    val imagePlacePlus: String = "  "

    // The icon replaces the first space and the second space is the gap before the text.
    val spannable = SpannableStringBuilder(imagePlacePlus + text)

    imageDrawable?.let {
        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        val imageSpan = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
        // иконка занимает первый символ
        spannable.setSpan(
            imageSpan,
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    this.text = spannable
}

@SuppressLint("RestrictedApi")
fun TextView.setTextSizeCompat(textSize: Int) {
    TextViewCompat.setTextAppearance(this, textSize)
}

fun TextView.setTextOrHide(
    text: String?,
    viewGroup: ViewGroup? = null
) {
    // For empty text, the view keeps its previous text and only the group is hidden. With no
    // group, nothing changes.
    if (text.isNullOrEmpty()) {
        viewGroup?.hide()
    } else {
        viewGroup?.show()
        this.text = text
    }
}
