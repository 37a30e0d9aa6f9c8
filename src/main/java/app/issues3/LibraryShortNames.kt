// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.issues3

import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.q1(position: Int) = smoothScrollToPosition(position)
