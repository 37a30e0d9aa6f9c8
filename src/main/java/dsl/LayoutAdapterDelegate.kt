package dsl

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer

/**
 * A list-item delegate from a layout (adapterdelegates4's layout-container DSL): matcher picks the
 * items it shows, block sets up each holder, layoutInflater makes its view.
 */
inline fun <reified I : T, T> LayoutAdapterDelegate(
    @LayoutRes layoutResId: Int,
    noinline matcher: (item: T, items: List<T>, position: Int) -> Boolean,
    noinline block: AdapterDelegateLayoutContainerViewHolder<I>.() -> Unit,
    noinline layoutInflater: (parent: ViewGroup, layoutRes: Int) -> View
): AdapterDelegate<List<T>> = adapterDelegateLayoutContainer(layoutResId, matcher, layoutInflater, block)
