package ru.telralor.ed.environment.custom

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.Adapter
import android.widget.LinearLayout

/**
 * A vertical LinearLayout that shows every row of an adapter (for short lists inside a list row)
 * and rebuilds them when the adapter's data changes.
 */
class ListLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var adapter: Adapter? = null

    private val observer = object : DataSetObserver() {
        override fun onChanged() = fillRows()
        override fun onInvalidated() = fillRows()
    }

    init {
        orientation = VERTICAL
    }

    fun setAdapter(adapter: Adapter?) {
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter?.registerDataSetObserver(observer)
        fillRows()
    }

    fun setPaddingTop(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

    private fun fillRows() {
        removeAllViews()
        val adapter = adapter ?: return
        for (position in 0 until adapter.count) {
            addView(adapter.getView(position, null, this))
        }
    }
}
