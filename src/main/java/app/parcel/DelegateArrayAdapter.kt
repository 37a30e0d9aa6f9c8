/*
 * An ArrayAdapter that inflates one layout per row and passes the binder a Delegate holding that
 * row's view, together with the item, so the binder can fill the view. Recycled rows reuse the
 * Delegate stored in the view's tag.
 */
package app.parcel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class DelegateArrayAdapter<T>(context: Context, private val layoutResId: Int, private val binder: (Delegate<T>, T) -> Unit) : ArrayAdapter<T>(context, layoutResId) {
	private val inflater = LayoutInflater.from(context)

	fun replaceItems(items: List<T>) {
		// Turning off auto-notify means clear and addAll send no notifications of their own, and
		// the single call below reports the whole swap.
		setNotifyOnChange(false)
		clear()
		addAll(items)
		notifyDataSetChanged()
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		val (v, delegate) = if (convertView == null) {
			inflater.inflate(layoutResId, parent, false).let { v ->
				val delegate = Delegate<T>(context, v)
				v.tag = delegate
				v to delegate
			}
		} else {
			@Suppress("UNCHECKED_CAST")
			convertView to (convertView.tag as Delegate<T>)
		}

		binder(delegate, getItem(position)!!)
		return v
	}

	class Delegate<T>(val context: Context, val containerView: View)
}
