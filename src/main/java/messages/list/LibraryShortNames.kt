// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package messages.list

import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.ViewHolder.j(): Int = layoutPosition
