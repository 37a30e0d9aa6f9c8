/*
 * String spinner adapter that starts empty and uses full-width layouts; the dropdown layout is
 * applied in init because ArrayAdapter's constructor takes only the closed-view layout.
 */
package app.adapters

import android.content.Context
import android.widget.ArrayAdapter
import androidx.annotation.LayoutRes
import ru.telralor.ed.R

class FullWidthSpinnerAdapter(
    context: Context,
    @LayoutRes layout: Int = R.layout.item_spinner_full_width,
    @LayoutRes dropDownLayout: Int = R.layout.item_spinner_dropdown_checkable
) : ArrayAdapter<String>(context, layout) {

    init {
        setDropDownViewResource(dropDownLayout)
    }
}
