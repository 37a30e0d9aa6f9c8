/*
 * Renders FormField items of type STRING as a title over a one-line text box in a list adapter.
 * StringItemMatcher selects the items and StringViewFactory inflates the row, which shares its
 * layout with the description fields. The setup block fixes the input mode and attaches a watcher
 * once for each view holder, and bind writes the title and stored text for each shown item. Every
 * edit goes into the bound FormField and then triggers onStop on the EventSink.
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

object StringIssueDelegates {
    @JvmStatic
    fun createDelegate(issueItemListener: EventSink): f8.c_2<List<ItemIdentity>> {
        return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer(
            R.layout.item_string_issue,
            StringItemMatcher.instance,
            block = {
                containerView!!.findViewById<RecyclerEditText>(ViewIds.etValue).apply {
                    // Plain text class with no multi-line flag, unlike the description field that
                    // shares this layout.
                    inputType = InputType.TYPE_CLASS_TEXT
                    // The keyboard's action key moves focus on to the following field instead of
                    // ending the input.
                    imeOptions = EditorInfo.IME_ACTION_NEXT
                    // Single-line mode together with maxLines 1 keeps the value on one line, so
                    // Enter acts as the Next action rather than adding a break.
                    setSingleLine(true)
                    maxLines = 1
                    addTextChangedListener(object : TextWatcher {
                        // The watcher reads item when it fires, so an edit reaches the FormField
                        // bound at that moment. The setText call in bind fires it too, writing the
                        // same value back and calling onStop.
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
                    // The cast holds because StringItemMatcher accepts only FormField.
                    val item = item as FormField
                    containerView!!.findViewById<TextView>(ViewIds.tvTitle).text = item.title
                    containerView!!.findViewById<RecyclerEditText>(ViewIds.etValue)
                        .setText(item.valueString)
                }
            },
            layoutInflater = StringViewFactory.instance
        )
    }

    private object StringItemMatcher {
        val instance =
            fun(item: ItemIdentity, items: List<ItemIdentity>, position: Int): Boolean {
                // Only the item's type and fieldType count. The list and position play no part in
                // the match.
                return item is FormField && item.fieldType == FieldType.STRING
            }
    }

    private object StringViewFactory {
        val instance = fun(parent: ViewGroup, layoutId: Int): View {
            // The parent supplies layout parameters, but the view is left unattached for
            // RecyclerView to add.
            return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    }
}
