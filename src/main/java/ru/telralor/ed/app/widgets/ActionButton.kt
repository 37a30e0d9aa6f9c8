/*
 * Compound button that inflates a layout holding a label, an icon and a progress bar, and switches
 * between a labelled state and a busy state. XML attributes set the progress tint, title, text
 * appearance and icon once in init. After that, progress and title drive the child views, and
 * textView exposes the label for extra styling.
 */
package ru.telralor.ed.app.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import res.Styleable
import views.ViewIds
import ru.telralor.ed.R
import app.ui.util.hide
import app.ui.util.show

class ActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays View.NO_ID unless XML supplied an icon, and the progress setter checks it before
     * showing the icon again.
     */
    private var iconResId: Int = View.NO_ID
    private var titleText: String = ""

    var progress: Boolean = false
        set(value) {
            field = value

            if (value) {
                findViewById<AppCompatTextView>(ViewIds.tvButtonText).hide()
                findViewById<ProgressBar>(ViewIds.progressBar).show()
                findViewById<AppCompatImageView>(ViewIds.ivIcon).hide()
            } else {
                findViewById<AppCompatTextView>(ViewIds.tvButtonText).show()
                findViewById<ProgressBar>(ViewIds.progressBar).hide()
                if (iconResId != View.NO_ID)
                    findViewById<AppCompatImageView>(ViewIds.ivIcon).show()
            }
            // Clicks are blocked while busy: progress = true makes isClickable false.
            isClickable = !value
        }
    var title: String
        get() = titleText
        set(value) {
            findViewById<AppCompatTextView>(ViewIds.tvButtonText)?.text = value
            titleText = value
        }
    val textView: AppCompatTextView
        get() = findViewById(ViewIds.tvButtonText)

    init {
        // With attachToRoot true, the inflated views become children of this view, so every
        // findViewById call depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.widget_action_button, this, true)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, Styleable.ActionButton, 0, 0)

            // Falls back to white when the attribute is missing. MULTIPLY blends the tint with the
            // drawable's own colours.
            val progressBarColor = typedArray.getColor(1, Color.WHITE)
            findViewById<ProgressBar>(ViewIds.progressBar).indeterminateDrawable.setColorFilter(
                progressBarColor,
                PorterDuff.Mode.MULTIPLY
            )

            // Goes through the title setter so the label and titleText stay in sync. A missing
            // attribute gives an empty title.
            title = typedArray.getString(2) ?: ""

            val textAppearance = typedArray.getResourceId(3, 0)
            TextViewCompat.setTextAppearance(findViewById<AppCompatTextView>(ViewIds.tvButtonText), textAppearance)

            iconResId = typedArray.getResourceId(0, View.NO_ID)
            if (iconResId == View.NO_ID) {
                findViewById<AppCompatImageView>(ViewIds.ivIcon).hide()
            } else {
                findViewById<AppCompatImageView>(ViewIds.ivIcon).show()
                findViewById<AppCompatImageView>(ViewIds.ivIcon).setImageResource(iconResId)
            }

            typedArray.recycle()

        }
    }
}
