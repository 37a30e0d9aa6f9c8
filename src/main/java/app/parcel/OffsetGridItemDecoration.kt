/*
 * Uses the same equal-width grid spacing as GridItemDecoration, but counts columns only after the
 * first headerCount adapter positions. Headers get zero offsets, and the first item after them
 * starts at column 0.
 */
package app.parcel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OffsetGridItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean, private val headerCount: Int) : RecyclerView.ItemDecoration() {
	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		val pos = parent.getChildAdapterPosition(view) - headerCount

		if (pos >= 0) {
			val column = pos % spanCount

			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount
				outRect.right = (column + 1) * spacing / spanCount

				if (pos < spanCount) {
					// top edge
					outRect.top = spacing
				}
				outRect.bottom = spacing // item bottom
			} else {
				// Without edges, with spanCount 3 and spacing 12, columns get left offsets of 0, 4
				// and 8 and right offsets of 8, 4 and 0, and every row after the first gets a top
				// offset.
				outRect.left = column * spacing / spanCount
				outRect.right = spacing - (column + 1) * spacing / spanCount

				if (pos >= spanCount)
					outRect.top = spacing // item top
			}
		} else {
			outRect.left = 0
			outRect.right = 0
			outRect.top = 0
			outRect.bottom = 0
		}
	}
}
