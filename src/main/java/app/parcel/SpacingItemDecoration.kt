/*
 * Applies four fixed offsets to RecyclerView items. With applyToAll, every item gets all four.
 * Otherwise only LinearLayoutManager lists are handled: the first item gets just the offsets
 * across the scroll axis, and later items get all four.
 */
package app.parcel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
	val leftOffset: Int = 0,
	val topOffset: Int = 0,
	val rightOffset: Int = 0,
	val bottomOffset: Int = 0,
	private val applyToAll: Boolean = false,
): RecyclerView.ItemDecoration() {
	private fun applyOffsets(rect: Rect) {
		rect.left = leftOffset
		rect.right = rightOffset
		rect.top = topOffset
		rect.bottom = bottomOffset
	}

	private fun applyLinearOffsets(view: RecyclerView, itemView: View, outRect: Rect) {
		// Returns without changing outRect when there is no layout manager or it is not a
		// LinearLayoutManager.
		val layoutManager = (view.layoutManager ?: return) as? LinearLayoutManager ?: return
		val itemPosition = view.getChildAdapterPosition(itemView)

		if (!applyToAll && itemPosition == 0) {
			if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
				outRect.left = leftOffset
				outRect.right = rightOffset
			} else if (layoutManager.orientation == LinearLayoutManager.HORIZONTAL) {
				outRect.top = topOffset
				outRect.bottom = bottomOffset
			}
		} else applyOffsets(outRect)
	}

	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		if (applyToAll) applyOffsets(outRect)
		else applyLinearOffsets(
			view = parent,
			itemView = view,
			outRect = outRect)
	}
}
