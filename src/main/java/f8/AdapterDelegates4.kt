// Shrunk names for adapterdelegates4 (com.hannesdorfmann.adapterdelegates4), package `f8`:
// a_2 = AbsDelegationAdapter, c_2 = AdapterDelegate, d_2 = AdapterDelegatesManager,
// e_2 = AsyncListDifferDelegationAdapter, f_2 = ListDelegationAdapter. The short members
// delegate to the library's own ones.
package f8

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

typealias AdapterDelegate<T> = com.hannesdorfmann.adapterdelegates4.AdapterDelegate<T>

typealias a_2<T> = AbsDelegationAdapter<T>

typealias c_2<T> = com.hannesdorfmann.adapterdelegates4.AdapterDelegate<T>

/** The adapter's delegatesManager; `b` = addDelegate. */
class d_2<T>(private val manager: AdapterDelegatesManager<T>) {
    fun b(delegate: AdapterDelegate<T>): d_2<T> = apply { manager.addDelegate(delegate) }
}

open class e_2<T> : AsyncListDifferDelegationAdapter<T> {
    constructor(callback: DiffUtil.ItemCallback<T>, vararg delegates: AdapterDelegate<List<T>>) :
        super(callback, *delegates)

    constructor(config: AsyncDifferConfig<T>, vararg delegates: AdapterDelegate<List<T>>) :
        super(config, *delegates)

    protected val d = d_2(delegatesManager)

    /** setItems */
    fun L(items: List<T>) = setItems(items)
}

open class f_2<T : List<*>>(vararg delegates: AdapterDelegate<T>) : ListDelegationAdapter<T>(*delegates) {

    protected val d = d_2(delegatesManager)

    /** setItems */
    fun K(items: T) = setItems(items)

    /** A new list redraws the rows; the screens set one without notifying (the code's `setItems` extension did). */
    override fun setItems(items: T) {
        super.setItems(items)
        notifyDataSetChanged()
    }

    /** notifyDataSetChanged */
    fun o() = notifyDataSetChanged()
}
