/*
 * Inflates a row layout with the container's context, leaving attachment to the parent list.
 */
package poll2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ItemViewInflater {

    fun inflateItemView(container: ViewGroup, layout: Int): View =
        LayoutInflater.from(container.context).inflate(layout, container, false)
}
