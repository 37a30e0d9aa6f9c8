/*
 * Wraps a Context to look up string resources, plain or with format arguments, outside views and
 * fragments.
 */
package model

import android.content.Context
import androidx.annotation.StringRes

class StringResolver(private val context: Context) {

    fun getString(@StringRes resId: Int): String = context.resources.getString(resId)

    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any): String =
        context.resources.getString(resId, *formatArgs)
}
