// Shrunk name for androidx.appcompat.content.res: a_2 = AppCompatResources.
package g

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object a_2 {
    /** getDrawable */
    fun d(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}
