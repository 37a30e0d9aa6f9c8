// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package app.attachment

import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.h(decoration: RecyclerView.ItemDecoration) = addItemDecoration(decoration)
