/*
 * Calls onLoadMore on scroll once the last visible position comes within visibleThreshold of the
 * item count, unless setLoading has flagged a load in progress. Until a caller sets loading to
 * true, every scroll event past the threshold triggers another call.
 */
package app.parcel

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessScrollListener(private val layoutManager: RecyclerView.LayoutManager, private var visibleThreshold: Int = 5) : RecyclerView.OnScrollListener() {
	private var loading = false

	/**
	 * In grids the threshold counts rows, so it is multiplied by the span count; for example, 5
	 * becomes 15 with three spans.
	 */
	init {
		when (layoutManager) {
			is GridLayoutManager -> visibleThreshold *= layoutManager.spanCount
			is StaggeredGridLayoutManager -> visibleThreshold *= layoutManager.spanCount
		}
	}

	/**
	 * Returns the largest entry, with the first element seeding the fold; an empty array gives 0.
	 */
	private fun findMax(positions: IntArray) = positions.foldIndexed(0) { i, acc, pos ->
		when (i) {
			0 -> pos
			else -> if (pos > acc) pos else acc
		}
	}

	override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
		val totalItemCount = layoutManager.itemCount
		val lastVisibleItem = when (layoutManager) {
			is StaggeredGridLayoutManager -> findMax(layoutManager.findLastVisibleItemPositions(null))
			is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
			is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
			else -> 0
		}

		// Checking for a load threshold, not the end of the list
		if ((lastVisibleItem + visibleThreshold) > totalItemCount && !loading) {
			onLoadMore()
		}
	}

	abstract fun onLoadMore()

	fun setLoading(loading: Boolean) {
		this.loading = loading
	}
}
