/*
 * Builds a list adapter delegate that renders a HouseInfoItem as a title plus a stack of value
 * rows. Each bind clears the llValues container and inflates one row per entry whose value is not
 * null or blank. Each row can show a dot in its key's icon colour. The last row gets no bottom
 * margin and no divider.
 */
package app.dormetix

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.houseinfo.HouseInfoViewModel.HouseInfoItem
import app.ui.util.createCircleDrawable
import app.ui.util.dpToPx
import app.ui.util.hide
import app.ui.util.inflateView
import model.ListItem
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import kotlinx.android.synthetic.main.item_house_info.*
import kotlinx.android.synthetic.main.layout_house_info_value.view.*
import ru.telralor.ed.R

object HouseInfoDelegates {
fun houseInfoDelegate(): c_2<List<ListItem>> =
    adapterDelegateLayoutContainer<HouseInfoItem, ListItem>(
        R.layout.item_house_info,
        { item, _, _ -> item is HouseInfoItem },
        block = {
            bind {
                tvTitle.text = getString(item.title)
                // Bound views are reused, so rows from a previous item are removed first; without
                // this, rows would pile up on every rebind.
                llValues.removeAllViews()

                // Keys whose value is not blank
                val keys = item.values?.keys?.filter { key -> !item.values?.get(key).isNullOrBlank() }
                val values = item.values
                val showDot = item.showDot
                keys?.forEachIndexed { index, key ->
                    val value = values?.get(key) ?: ""
                    val iconColor = key?.iconColor
                    // With three kept keys, only index 2 counts as last: it loses its bottom
                    // margin and its divider.
                    val isLastItem = index == (keys?.size?.minus(1) ?: 0)
                    llValues.inflateView(R.layout.layout_house_info_value)
                        .let { view ->
                            if (showDot) {
                                // The dot is a circle drawable made from the key's iconColor at
                                // 10dp.
                                view.ivDot.setImageDrawable(createCircleDrawable(iconColor, 10.dpToPx()))
                            } else {
                                view.ivDot.hide()
                            }

                            view.tvValue.apply {
                                text = value
                                (layoutParams as ConstraintLayout.LayoutParams).run {
                                    bottomMargin = if (isLastItem) 0 else 8.dpToPx()
                                    // Assigning the params back is what applies the changed margin
                                    // to the view.
                                    layoutParams = this
                                }
                            }
                            view.divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
                            llValues.addView(view)
                        }
                }
            }
        },
        layoutInflater = { parent, layoutRes -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) },
    )
}
