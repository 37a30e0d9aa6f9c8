/*
 * Inflates the layout using the group's context and layout params without attaching it. The group
 * must be non-null.
 */
package app.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object PollQuestionViewInflater {

    @JvmStatic
    fun inflate(group: ViewGroup?, layoutRes: Int): View {
        val view = LayoutInflater.from(group!!.context).inflate(layoutRes, group, false)
        return view
    }
}
