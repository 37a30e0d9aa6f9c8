/*
 * Inflates a row layout using parent for layout params without attaching it, so the list can add
 * the view itself.
 */
package neighbors2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object NeighborViewFactory {
    fun inflate(parent: ViewGroup, layoutResId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)

}
