// Short (shrunk) member names this package calls on library classes, each delegating to the
// library member it stands for.
package poll2

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder

@Suppress("DEPRECATION")
internal fun AdapterDelegateLayoutContainerViewHolder<*>.k(): Int = adapterPosition
