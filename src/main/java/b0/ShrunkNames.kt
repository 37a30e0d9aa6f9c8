// Shrunk names for androidx.core.graphics: a_2 = BlendModeColorFilterCompat, b_2 = BlendModeCompat.
package b0

import android.graphics.ColorFilter
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

object a_2 {
    /** createBlendModeColorFilterCompat */
    fun a(color: Int, blendMode: BlendModeCompat): ColorFilter? =
        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, blendMode)
}

typealias b_2 = BlendModeCompat
