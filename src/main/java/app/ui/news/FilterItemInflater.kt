/*
 * Inflates a filter row with the parent's layout params, without attaching it to the parent.
 */
package app.ui.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object FilterItemInflater {

    fun inflate(parent: ViewGroup, layoutRes: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }

}
