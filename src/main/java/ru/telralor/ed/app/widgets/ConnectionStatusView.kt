/*
 * Status row that inflates a layout holding a progress spinner and a label, tints the spinner with
 * a fixed colour and takes the label text from XML.
 */
package ru.telralor.ed.app.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import res.Styleable
import views.ViewIds
import ru.telralor.ed.R
import app.ui.util.getColor

class ConnectionStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Must run before bindAttributes, which looks up the label inside the inflated layout.
        initView()
        attrs?.let { bindAttributes(attrs) }
    }

    private fun bindAttributes(attrs: AttributeSet) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, Styleable.ConnectionStatusView)

        try {
            with(findViewById<TextView>(ViewIds.tvConnectionStatus)) {
                // A missing attribute gives null here, which leaves the label empty.
                text = typedArray.getString(0)
            }
        } finally {
            typedArray.recycle()
        }
    }

    private fun initView() {
        inflate(context, R.layout.view_connection_status, this)
        with(findViewById<ProgressBar>(ViewIds.progressBar)) {
            val color = getColor(this@ConnectionStatusView.context, R.color.colorDarkPeach)
            // SRC_IN keeps the drawable's shape but replaces its colour with the tint.
            indeterminateDrawable.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
        }
    }
}
