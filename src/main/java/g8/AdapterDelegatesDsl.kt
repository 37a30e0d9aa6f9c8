// Shrunk name for adapterdelegates4's layout-container DSL
// (com.hannesdorfmann.adapterdelegates4.dsl), package `g8`: b_2 builds the delegate with the
// library's adapterDelegateLayoutContainer and hands the library's
// AdapterDelegateLayoutContainerViewHolder to the initializer.
// It stays because its callers write the initializer as a lambda with a parameter, which the
// library's `AdapterDelegateLayoutContainerViewHolder<I>.() -> Unit` block does not take, and pass
// the inflater after it.
package g8

import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder

/**
 * The initializer gets the holder both as receiver and as parameter, so it may be written
 * `{ bind { } }`, `{ holder -> }` or `{ holder: AdapterDelegateLayoutContainerViewHolder<X> -> }`.
 */
inline fun <reified I : T, T> b_2(
    layout: Int,
    noinline on: (item: T, items: List<T>, position: Int) -> Boolean,
    noinline initializerBlock: AdapterDelegateLayoutContainerViewHolder<I>.(AdapterDelegateLayoutContainerViewHolder<I>) -> Unit,
    noinline layoutInflater: (parent: ViewGroup, layoutRes: Int) -> View
): AdapterDelegate<List<T>> = com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer<I, T>(
    layout, on, layoutInflater
) { initializerBlock(this) }
