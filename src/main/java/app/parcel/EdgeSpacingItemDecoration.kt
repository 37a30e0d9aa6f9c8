/*
 * Sets left and right offsets for list items. Position 0 gets edgeSpacing on the left, and the
 * last position gets it on the right unless the RecyclerView has one child. Every other side gets
 * innerSpacing.
 */
package app.parcel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.dpToPx

class EdgeSpacingItemDecoration(private val innerSpacing: Int = dpToPx(4), private val edgeSpacing: Int = dpToPx(16)) : RecyclerView.ItemDecoration() {
	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		val pos = parent.getChildAdapterPosition(view)

		if (pos == RecyclerView.NO_POSITION) return

		outRect.left = if (pos in 1..state.itemCount) innerSpacing else edgeSpacing
		outRect.right = if ((pos >= 0 && pos < state.itemCount - 1) || parent.childCount == 1) innerSpacing else edgeSpacing
	}
}
