// Shrunk names for androidx.paging: y_2 = LoadState, z_2 = LoadStateAdapter, s0_2 = PagingDataAdapter.
// The adapters declare the short names their subclasses override and route the real callbacks to
// them; N = getItem.
package y0

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

typealias y_2 = LoadState

abstract class z_2<VH : RecyclerView.ViewHolder> : LoadStateAdapter<VH>() {

    /** onBindViewHolder */
    abstract fun M(holder: VH, loadState: LoadState)

    /** onCreateViewHolder */
    abstract fun N(parent: ViewGroup, loadState: LoadState): VH

    final override fun onBindViewHolder(holder: VH, loadState: LoadState) = M(holder, loadState)

    final override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): VH = N(parent, loadState)
}

abstract class s0_2<T : Any, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    PagingDataAdapter<T, VH>(diffCallback) {

    /** onBindViewHolder */
    abstract fun y(holder: VH, position: Int)

    /** onBindViewHolder with payloads */
    open fun z(holder: VH, position: Int, payloads: MutableList<Any>) = y(holder, position)

    /** onCreateViewHolder */
    abstract fun A(parent: ViewGroup, viewType: Int): VH

    /** getItemViewType */
    open fun k(position: Int): Int = 0

    /** getItem */
    fun N(position: Int): T? = getItem(position)

    final override fun onBindViewHolder(holder: VH, position: Int) = y(holder, position)

    final override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) =
        z(holder, position, payloads)

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = A(parent, viewType)

    final override fun getItemViewType(position: Int): Int = k(position)
}
