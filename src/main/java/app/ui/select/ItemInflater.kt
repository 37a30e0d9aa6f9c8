/*
 * Inflates a select row using the parent's layout params without attaching it to the parent.
 */
package app.ui.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object ItemInflater {

    fun inflate(parent: ViewGroup, layoutRes: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

}
