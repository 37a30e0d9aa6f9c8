/*
 * Renders FormField items of type DESCRIPTION as a title over a multi-line text box inside a list
 * adapter. DescriptionItemMatcher picks the items and DescriptionViewFactory inflates the row. The
 * setup block configures the edit field once for each view holder, and bind fills in the title and
 * text every time a row is shown. Each text change is written into the bound FormField and then
 * reported to the EventSink through onStop.
 */
package app.events

import model.ItemIdentity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.issueform.FormField
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.RecyclerEditText
import ru.telralor.ed.environment.enums.FieldType
import views.ViewIds

object DescriptionIssueDelegates {
    @JvmStatic
    fun createDelegate(issueItemListener: EventSink): f8.c_2<List<ItemIdentity>> {
        return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer(
            R.layout.item_string_issue,
            DescriptionItemMatcher.instance,
            block = {
                containerView!!.findViewById<RecyclerEditText>(ViewIds.etValue).apply {
                    // The multi-line flag lets a description span several lines, although the row
                    // reuses the same layout as the single-line string fields.
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    // With no IME action, Enter inserts a line break instead of moving focus to
                    // another field.
                    imeOptions = EditorInfo.IME_ACTION_NONE
                    addTextChangedListener(object : TextWatcher {
                        // item is read on every callback, so the text lands in whichever FormField
                        // the holder is bound to. The setText call in bind also fires this
                        // watcher, which writes the bound value back and calls onStop.
                        override fun afterTextChanged(s: Editable?) {
                            (item as FormField).setValue(s.toString())
                            issueItemListener.onStop()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }
                    })
                }
                bind {
                    // The matcher only accepts FormField, so this cast holds for every item that
                    // reaches this row.
                    val item = item as FormField
                    containerView!!.findViewById<TextView>(ViewIds.tvTitle).text = item.title
                    containerView!!.findViewById<RecyclerEditText>(ViewIds.etValue)
                        .setText(item.valueString)
                }
            },
            layoutInflater = DescriptionViewFactory.instance
        )
    }

    private object DescriptionItemMatcher {
        val instance =
            fun(item: ItemIdentity, items: List<ItemIdentity>, position: Int): Boolean {
                // Only the item itself is tested. The list and position take no part in the
                // choice.
                return item is FormField && item.fieldType == FieldType.DESCRIPTION
            }
    }

    private object DescriptionViewFactory {
        val instance = fun(parent: ViewGroup, layoutId: Int): View {
            // attachToRoot is false because RecyclerView attaches the row itself. The parent is
            // passed only so the root's layout parameters are resolved.
            return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    }
}
