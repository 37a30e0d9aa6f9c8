@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // for kotlin.internal.LowPriorityInOverloadResolution
// Shrunk names for adapterdelegates4's layout-container DSL
// (com.hannesdorfmann.adapterdelegates4.dsl), package `g8`: b_2 = DslLayoutContainerListAdapterDelegate
// (built by the library's adapterDelegateLayoutContainer), a_2 = AdapterDelegateLayoutContainerViewHolder,
// seen through the short member names its callers use.
package g8

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import kotlinx.android.extensions.LayoutContainer

/**
 * The initializer gets the holder both as receiver and as parameter, so it may be written
 * `{ O { } }`, `{ holder -> }` or `{ holder: a_2<X> -> }`.
 */
inline fun <reified I : T, T> b_2(
    layout: Int,
    noinline on: (item: T, items: List<T>, position: Int) -> Boolean,
    noinline initializerBlock: a_2<I>.(a_2<I>) -> Unit,
    noinline layoutInflater: (parent: ViewGroup, layoutRes: Int) -> View
): AdapterDelegate<List<T>> = com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer<I, T>(
    layout, on, layoutInflater
) { a_2(this).let { holder -> holder.initializerBlock(holder) } }

/** The same, for an initializer held in a value (a function object or reference). */
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("b_2Of")
inline fun <reified I : T, T> b_2(
    layout: Int,
    noinline on: (item: T, items: List<T>, position: Int) -> Boolean,
    noinline initializerBlock: (a_2<I>) -> Unit,
    noinline layoutInflater: (parent: ViewGroup, layoutRes: Int) -> View
): AdapterDelegate<List<T>> = com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer<I, T>(
    layout, on, layoutInflater
) { initializerBlock(a_2(this)) }

class a_2<I>(private val holder: AdapterDelegateLayoutContainerViewHolder<I>) : LayoutContainer {

    override val containerView: View get() = holder.containerView

    /** bind */
    fun O(block: (payloads: List<Any>) -> Unit) = holder.bind(block)

    /** containerView */
    fun Q(): View = holder.containerView

    /** item */
    fun T(): I = holder.item

    /** context */
    fun R(): Context = holder.context

    /** getString */
    fun U(resId: Int): String = holder.getString(resId)

    fun V(resId: Int, vararg formatArgs: Any): String = holder.getString(resId, *formatArgs)

    /** getDrawable */
    fun S(resId: Int): Drawable? = holder.getDrawable(resId)

    /** getColor */
    fun P(resId: Int): Int = holder.getColor(resId)

    /** bindingAdapterPosition */
    fun o(): Int = holder.bindingAdapterPosition

    /** adapterPosition */
    @Suppress("DEPRECATION")
    fun k(): Int = holder.adapterPosition

    /** layoutPosition */
    fun j(): Int = holder.layoutPosition
}
