// Stand-in for the ExpandableLayout library (shows or hides its children at once, no animation), so the app's code runs without that library.
package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** Collapsed (the start state): children GONE. Expanded: children VISIBLE. */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    object State {
        const val COLLAPSED = 0
        const val EXPANDED = 3
    }

    fun interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var expanded = false
    private var listener: OnExpansionUpdateListener? = null

    val isExpanded get() = expanded

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    /** [animate] is accepted and ignored: the change is immediate. */
    @JvmOverloads
    fun setExpanded(expand: Boolean, animate: Boolean = true) {
        expanded = expand
        for (i in 0 until childCount) getChildAt(i).visibility = if (expand) View.VISIBLE else View.GONE
        listener?.onExpansionUpdate(if (expand) 1f else 0f, if (expand) State.EXPANDED else State.COLLAPSED)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.visibility = if (expanded) View.VISIBLE else View.GONE
    }
}
