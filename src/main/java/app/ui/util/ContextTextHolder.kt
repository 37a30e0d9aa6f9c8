package app.ui.util

import android.content.Context
import androidx.annotation.ColorRes
import holder.TextHolder

class ContextTextHolder(private val context: Context) : TextHolder() {

    /**
     * Resolves an integer resource through the held context and sets it as the duration.
     */
    fun setDurationRes(@ColorRes colorRes: Int) {
        setTextColor(ColorUtils.getColorCompat(context, colorRes))
    }

}
