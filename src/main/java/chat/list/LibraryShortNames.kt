// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package chat.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.n0(child: View): RecyclerView.ViewHolder = getChildViewHolder(child)
internal fun RecyclerView.ViewHolder.o(): Int = bindingAdapterPosition
