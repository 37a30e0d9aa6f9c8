/*
 * Inflates a list item layout from the parent's context; passing the parent supplies its layout
 * params, while false leaves adding the view to the caller.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

internal object PhotoItemInflater {

    fun inflate(parent: ViewGroup, @LayoutRes layoutResId: Int): View =
        LayoutInflater
            .from(parent.context)
            .inflate(layoutResId, parent, false)
}
