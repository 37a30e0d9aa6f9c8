/*
 * Shows a title and a value, inflated from the info_field layout into this FrameLayout, with
 * shimmer placeholders that stand in for the value or the title while data loads. XML attributes
 * are read once in setupAttributes and pushed through the public property setters, so the stored
 * fields and the child TextViews stay in step. setButton turns the whole view into a clickable row
 * with a themed pressed foreground and an arrow, and setLoading and setEnabled later rely on that
 * flag and on the stored colors. Each accessor looks up its child by id on every call instead of
 * caching it.
 */
package ru.telralor.ed.app.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.shimmer.ShimmerFrameLayout
import ru.telralor.ed.R
import app.ui.util.hide
import app.ui.util.invisible
import app.ui.util.setTextSizeCompat
import app.ui.util.show

/**
 * Кастомная вью для отображения информации вида получателя с позможной продолжительной загрузкой данных.
 * Представляет собой вьюху содержащую ещё 2 (заголовок и само поле).
 *
 * @property value String текстовое значение
 * @property title String заголовок поля
 * @property valueColor Int цвет текта значения
 * @property titleColor Int цвет текста заголовка
 * @property titleTextAppearance Int стиль текста заголовка
 * @property valueTextAppearance Int стиль текста значения
 * @property arrowVisible Boolean наличие иконки стрелочки
 *
 * @param context Context
 * @param attrs AttributeSet?
 * @param defStyleAttr Int
 * */
class InfoFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Setting the text goes straight to the value TextView, and setOnValueClickedListener reads
     * this field when a click happens.
     */
    var value: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvValue).text = value
        }

    var title: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvTitle).text = value
        }

    /**
     * A null value updates the field but leaves the TextView's current color unchanged.
     */
    var valueColor: Int? = null
        set(value) {
            field = value
            value?.also { findViewById<TextView>(R.id.tvValue).setTextColor(it) }
        }

    var titleColor: Int? = null
        set(value) {
            field = value
            value?.also { findViewById<TextView>(R.id.tvTitle).setTextColor(it) }
        }

    /**
     * Set only through setButton, and setLoading reads it to decide whether the arrow hides and
     * shows along with the value.
     */
    private var button: Boolean = false

    var titleTextAppearance: Int? = null
        set(value) {
            field = value
            value?.also {
                findViewById<TextView>(R.id.tvTitle).setTextSizeCompat(it)
            }
        }

    var valueTextAppearance: Int? = null
        set(value) {
            field = value
            value?.also { findViewById<TextView>(R.id.tvValue).setTextSizeCompat(it) }
        }

    /**
     * There is no backing field, so the getter reports the ImageView's real visibility, including
     * changes made by setButton and setLoading.
     */
    var arrowVisible: Boolean
        set(value) {
            findViewById<ImageView>(R.id.ivArrow).visibility = if (value) View.VISIBLE else View.GONE
        }
        get() = findViewById<ImageView>(R.id.ivArrow).visibility == View.VISIBLE

    /**
     * This init block sits below the property declarations, so the initializers above run
     * before the setters called from setupAttributes.
     */
    init {
        FrameLayout.inflate(context, R.layout.info_field, this)

        if (attrs != null) {
            setupAttributes(attrs)
        }
    }

    private fun setupAttributes(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.InfoFieldView, 0, 0).apply {
            // Indices are positions within R.styleable.InfoFieldView
            try {
                titleTextAppearance = getResourceId(4, R.style.TextView_Regular_Black_16)
                valueTextAppearance = getResourceId(7, R.style.TextView_Regular_LightGreyTitle_16)

                value = getString(5)
                title = getString(2)

                valueColor = getColor(6, ContextCompat.getColor(context, R.color.colorLightGreyTitle))
                titleColor = getColor(3, ContextCompat.getColor(context, R.color.colorDarkGrey))

                // setButton must run before the next line: the arrow's default is the button flag,
                // and the next line then overrides the arrow visibility that setButton set. For
                // example, with the button attribute true and no arrow attribute, the arrow stays
                // visible, but with the arrow attribute false it ends up hidden.
                setButton(getBoolean(1, false))

                arrowVisible = getBoolean(0, button)
            } finally {
                recycle()
            }
        }
    }

    /**
     * With updateClickable, clickability becomes simply !loading, whatever setButton chose
     * earlier. The value text is hidden behind a running value shimmer while loading, and the
     * order is reversed when loading ends.
     */
    fun setLoading(loading: Boolean, updateClickable: Boolean = false) {
        if (updateClickable) {
            isClickable = !loading
            isLongClickable = !loading
        }
        if (loading) {
            findViewById<TextView>(R.id.tvValue).invisible()
            // A view that is not a button never has its arrow touched here.
            if (button) findViewById<ImageView>(R.id.ivArrow).invisible()
            findViewById<ShimmerFrameLayout>(R.id.shimmerValue).startShimmer()
            findViewById<ShimmerFrameLayout>(R.id.shimmerValue).show()
        } else {
            findViewById<ShimmerFrameLayout>(R.id.shimmerValue).hide()
            findViewById<ShimmerFrameLayout>(R.id.shimmerValue).stopShimmer()
            findViewById<TextView>(R.id.tvValue).show()
            if (button) findViewById<ImageView>(R.id.ivArrow).show()
        }
    }

    fun setButton(button: Boolean) {
        this.button = button
        isClickable = button
        isLongClickable = button

        val foreground: Drawable?

        if (button) {
            findViewById<ImageView>(R.id.ivArrow).show()
            // With resolveRefs true, resolveAttribute follows the theme attribute to a drawable
            // resource id, which is loaded as the pressed-state foreground.
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            foreground = ContextCompat.getDrawable(context, outValue.resourceId)
        } else {
            findViewById<ImageView>(R.id.ivArrow).hide()
            // Clearing the foreground removes the press feedback of an earlier setButton(true).
            foreground = null
        }
        setForeground(foreground)
    }

    /**
     * Enabling restores the stored title and value colors, and disabling paints both texts one
     * shared grey. The base call runs after the recoloring.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<TextView>(R.id.tvTitle).setTextColor(titleColor!!)
            findViewById<TextView>(R.id.tvValue).setTextColor(valueColor!!)
        } else {
            val color = ContextCompat.getColor(context, R.color.colorGreyText)
            findViewById<TextView>(R.id.tvTitle).setTextColor(color)
            findViewById<TextView>(R.id.tvValue).setTextColor(color)
        }
        super.setEnabled(enabled)
    }

    fun setOnValueClickedListener(listener: ((String?) -> Unit)?) {
        if (listener == null) {
            findViewById<TextView>(R.id.tvValue).setOnClickListener(null)
        } else {
            // The lambda reads value at click time, so it receives the latest text rather than the
            // text present when the listener was set.
            findViewById<TextView>(R.id.tvValue).setOnClickListener { listener.invoke(value) }
        }
    }

    /**
     * The title text and its shimmer are swapped so that exactly one of them is visible, and
     * showShimmer starts or stops the animation to match.
     */
    fun setShowShimmerTitleAnimation(show: Boolean) {
        findViewById<TextView>(R.id.tvTitle).visibility = if (show.not()) View.VISIBLE else View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmerTitle).visibility = if (show.not()) View.GONE else View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.shimmerTitle).showShimmer(show)
    }
}
