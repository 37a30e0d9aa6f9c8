/*
 * Inflates an issue row for the delegate.
 */
package ui.issues

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object IssueItemViewCreator {
    fun createItemView(parent: ViewGroup, layoutResId: Int): View {
        // Passing parent supplies its layout params, while false leaves attaching the row to the
        // list.
        return LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
    }
}
