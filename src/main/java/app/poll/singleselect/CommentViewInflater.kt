/*
 * Inflates a layout with the parent's context and layout params, without attaching it to the
 * parent.
 */
package app.poll.singleselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object CommentViewInflater : (ViewGroup, Int) -> View {

    override fun invoke(group: ViewGroup, layoutResId: Int): View =
        LayoutInflater.from(group.context)
            .inflate(layoutResId, group, false)
}
