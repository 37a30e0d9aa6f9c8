/*
 * Draws a horizontal line under every RecyclerView child except the adapter's last item, and pads
 * every item on all sides. Horizontal padding is sideSpacing and vertical padding is
 * verticalOffset, which defaults to sideSpacing. The line is inset from the child's left and right
 * edges by startOffset and endOffset.
 */
package app.parcel

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.withTranslation
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(
	@ColorInt private val dividerColor: Int,
	val dividerHeight: Int,
	val startOffset: Float = 0f,
	val endOffset: Float = startOffset,
	private val sideSpacing: Int = 0,
	private val verticalOffset: Int = sideSpacing) : RecyclerView.ItemDecoration() {
	private val dividerPaint = Paint().apply {
		color = dividerColor
		strokeWidth = dividerHeight.toFloat()
		flags = Paint.ANTI_ALIAS_FLAG
	}

	private fun hasNextItem(view: View, parent: RecyclerView, itemCount: Int) =
		parent.getChildAdapterPosition(view) < itemCount - 1

	override fun getItemOffsets(outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		outRect.set(sideSpacing, verticalOffset, sideSpacing, verticalOffset)
	}

	override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		for (view in parent.children) {
			if (hasNextItem(view = view, parent = parent, itemCount = state.itemCount)) {
				canvas.withTranslation(0f, verticalOffset.toFloat()) {
					// The canvas is shifted down by verticalOffset and the stroke is centred on
					// the child's bottom. For example, with height 4, bottom 100 and offset 8, the
					// line is drawn at y 106.
					val y = view.bottom.toFloat() - (dividerHeight / 2f)
					canvas.drawLine(view.left + startOffset, y, view.right - endOffset, y, dividerPaint)
				}
			}
		}
	}
}
