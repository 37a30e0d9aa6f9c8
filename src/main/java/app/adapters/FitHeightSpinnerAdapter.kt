/*
 * String spinner adapter whose closed view and dropdown rows use the fit-height layouts unless
 * other layouts are passed.
 */
package app.adapters

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import ru.telralor.ed.R

class FitHeightSpinnerAdapter(
    context: Context,
    @LayoutRes layout: Int = R.layout.item_spinner_full_width_fit_height,
    @LayoutRes dropDownLayout: Int = R.layout.item_spinner_dropdown_checkable_fit_height
) : ArrayAdapter<String>(context, layout) {

    init {
        // ArrayAdapter's constructor takes only one layout, so the dropdown layout is set here.
        setDropDownViewResource(dropDownLayout)
    }
}
