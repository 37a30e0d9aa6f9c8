package layoutdelegate

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder

/** The holder of a layout delegate (adapterdelegates4's layout-container DSL). */
typealias DelegateViewHolder<T> = AdapterDelegateLayoutContainerViewHolder<T>

/** Runs binder on every bind, with the payloads. */
fun DelegateViewHolder<*>.onPayloads(binder: (payloads: List<Any>) -> Unit) = bind(binder)

fun DelegateViewHolder<*>.addPayloadBinder(binder: (payloads: List<Any>) -> Unit) = bind(binder)

fun DelegateViewHolder<*>.onBind(binder: (payloads: List<Any>) -> Unit) = bind(binder)
