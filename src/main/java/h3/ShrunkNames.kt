// Shrunk name for com.bumptech.glide.request.transition: d_2 = Transition.
package h3

typealias d_2<R> = com.bumptech.glide.request.transition.Transition<R>
