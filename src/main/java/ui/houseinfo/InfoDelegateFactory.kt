/*
 * Builds the list delegate for house-info rows: a UoItem is matched by type, laid out from
 * item_uo_info, and its title is set from a string resource. On every bind the values container is
 * emptied and rebuilt with one inflated row per key whose value is non-blank. Each row may show a
 * coloured dot, and has a margin and divider that depend on whether it is the last row. When the
 * item has a clipboard field, tapping a row reports a message through notifyListener and copies
 * that row's text.
 */
package ui.houseinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.ui.util.copyToClipboard
import app.ui.util.createCircleDrawable
import app.ui.util.dpToPx
import app.ui.util.hide
import app.ui.util.inflateView
import app.uo.UoInfoViewModel.ClipboardField
import app.uo.UoInfoViewModel.UoItem
import f8.c_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateLayoutContainerViewHolder
import g8.b_2
import model.ListItem
import ru.telralor.ed.R

object InfoDelegateFactory {
    fun createDelegate(notifyListener: (String) -> Unit): c_2<List<ListItem>> = b_2<UoItem, ListItem>(
        R.layout.item_uo_info,
        InfoItemMatcher::matches,
        { holder ->
            holder.bind { payload ->
                holder.containerView.findViewById<TextView>(R.id.txtTitle).run {
                    // The item stores a string resource id, not text, so it is resolved through
                    // the holder.
                    text = holder.getString(holder.item.title)
                }

                // Holders are reused for other items, so rows added by an earlier bind must be
                // removed first or they would pile up.
                holder.containerView.findViewById<LinearLayout>(R.id.llValues).removeAllViews()

                // Only addresses that have a non-blank value are shown
                val phones = holder.item.values
                    ?.keys
                    ?.filter { phones ->
                        holder.item.values?.get(phones).isNullOrBlank().not()
                    }

                val phoneMap = holder.item.values

                // One flag per item decides, for all of its rows at once, whether the dot is drawn
                // or hidden.
                val getItemForLogo = holder.item.showDot

                phones?.forEachIndexed { index, phoneNumber ->
                    val number = phoneMap?.get(phoneNumber).orEmpty()

                    val color = phoneNumber?.iconColor

                    // Counted over the filtered keys, so blank entries do not shift the last row:
                    // with three keys and one blank value, two rows are shown and index 1 is last.
                    val isLastValue = index == phones.size - 1

                    val phoneView = holder.containerView.findViewById<ViewGroup>(R.id.llValues).inflateView(R.layout.layout_house_info_value).apply {

                        val dotItem = this.findViewById<ImageView>(R.id.ivDot)
                        if (getItemForLogo) {
                            // The dot is a 10 dp circle filled with the key's icon colour.
                            dotItem.setImageDrawable(color.createCircleDrawable(10.dpToPx()))
                        } else {
                            dotItem.hide()
                        }

                        this.findViewById<TextView>(R.id.tvValue).run {
                            text = number
                            updateLayoutParams<ConstraintLayout.LayoutParams> {
                                // Gives 8 dp of space between rows and none below the final one.
                                bottomMargin = if (isLastValue) 0 else 8.dpToPx()
                            }
                        }

                        // Each row is freshly inflated, so rows of items without a clipboard field
                        // carry no listener from an earlier bind.
                        if (holder.item.clipboard != null) {
                            setOnClickListener {
                                onItemClick(holder, notifyListener, it)
                            }
                        }

                        // The divider separates rows, so it is hidden under the last row.
                        findViewById<View>(R.id.divider)
                            .isVisible = isLastValue.not()
                    }

                    holder.containerView.findViewById<LinearLayout>(R.id.llValues).addView(phoneView)
                }
            }
        },
        InfoViewInflater::inflate
    )

    private object InfoItemMatcher {
        // Payloads and position are ignored; any UoItem uses this layout.
        fun matches(item: Any?, payloads: List<Any>, position: Int): Boolean = item is UoItem
    }

    private object InfoViewInflater {
        /**
         * Passing false returns the view with the parent's layout params but does not attach it;
         * the list attaches it later.
         */
        fun inflate(parent: ViewGroup, layoutId: Int) =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    /**
     * Handles a tap on one value row; view is that row, so its own value text is what gets copied.
     */
    private fun onItemClick(
        holder: AdapterDelegateLayoutContainerViewHolder<UoItem>,
        notifyListener: (String) -> Unit,
        view: View
    ) {
        // Only PHONE and EMAIL act on a tap; any other value returns before notifying or copying
        // anything.
        val clipboardField = when (holder.item.clipboard) {
            ClipboardField.PHONE -> ClipboardField.PHONE
            ClipboardField.EMAIL -> ClipboardField.EMAIL
            else -> null
        } ?: return

        // The listener gets the field's message string, not the copied value, and it is sent
        // before the copy.
        notifyListener(holder.getString(clipboardField.text))

        copyToClipboard(
            view.findViewById<TextView>(R.id.tvValue).text.toString(),
            holder.context
        )
    }
}
