/*
 * Spaces grid items so every column keeps an equal width by dividing spacing between neighbours
 * according to the column index. With includeEdge, spanCount 3 and spacing 12, columns 0, 1 and 2
 * get left offsets of 12, 8 and 4 and right offsets of 4, 8 and 12, and only the first row gets a
 * top offset.
 */
package app.parcel

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		val pos = parent.getChildAdapterPosition(view)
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
			outRect.left = column * spacing / spanCount
			outRect.right = spacing - (column + 1) * spacing / spanCount
			if (pos >= spanCount) {
				outRect.top = spacing // item top
			}
		}
	}
}
