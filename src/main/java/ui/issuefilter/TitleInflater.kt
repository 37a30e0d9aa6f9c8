/*
 * Inflates a header row layout against its parent without attaching it to the parent.
 */
package ui.issuefilter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object TitleInflater {

    fun inflate(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }
}
