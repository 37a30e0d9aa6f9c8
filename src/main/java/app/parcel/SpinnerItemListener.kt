package app.parcel

import android.view.View
import android.widget.AdapterView

/** A spinner selection listener that only needs the selected position. */
interface SpinnerItemListener : AdapterView.OnItemSelectedListener {
    fun onPositionSelected(position: Int)

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onPositionSelected(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
