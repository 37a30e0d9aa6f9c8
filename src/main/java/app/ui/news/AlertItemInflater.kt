/*
 * Inflates a row layout using the parent's layout params without attaching it to the parent.
 */
package app.ui.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object AlertItemInflater {

    fun inflate(parent: ViewGroup, layoutRes: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

}
