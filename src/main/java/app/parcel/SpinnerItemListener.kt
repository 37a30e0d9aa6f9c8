package app.parcel

import android.view.View
import android.widget.AdapterView

/**
 * A spinner selection listener that only needs the selected position; screens override either
 * onPositionSelected or onSpinnerItemSelected.
 */
interface SpinnerItemListener : AdapterView.OnItemSelectedListener {
    fun onPositionSelected(position: Int) {
    }

    fun onSpinnerItemSelected(position: Int) = onPositionSelected(position)

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onSpinnerItemSelected(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
