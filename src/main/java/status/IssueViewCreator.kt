/*
 * Inflates a row layout with the parent's context and returns it unattached, so the list can
 * attach it itself.
 */
package status

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

internal object IssueViewCreator {

    fun inflate(parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
    }
}
