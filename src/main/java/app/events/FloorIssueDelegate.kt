/*
 * Builds the adapter delegate for FLOOR form fields: a title and an editable text box inflated
 * from item_issue_floor. Its TextWatcher, attached once when the view is created, writes each
 * finished edit into the field and then calls onStop on the sink. Bind fills the title and the box
 * from valueString.
 */
package app.events

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.TextView
import app.issueform.FormField
import dsl.LayoutAdapterDelegate
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.RecyclerEditText
import ru.telralor.ed.environment.enums.FieldType
import views.ViewIds

fun createFloorDelegate(issueItemListener: EventSink): AdapterDelegate<List<ItemIdentity>> =
    LayoutAdapterDelegate<FormField, ItemIdentity>(
        R.layout.item_issue_floor,
        { item, _, _ -> item is FormField && item.fieldType == FieldType.FLOOR },
        {
            containerView?.findViewById<RecyclerEditText>(ViewIds.etText)!!
                .addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    // The full current text replaces the stored value on every change, while the
                    // two other callbacks stay empty.
                    override fun afterTextChanged(s: Editable?) {
                        item.setValue(s.toString())
                        issueItemListener.onStop()
                    }
                })
            bind { _ ->
                containerView?.findViewById<TextView>(ViewIds.tvTitle)!!.text = item.title
                // Because setText triggers the watcher, binding also rewrites the same value and
                // fires onStop.
                containerView?.findViewById<RecyclerEditText>(ViewIds.etText)!!.setText(item.valueString)
            }
        },
        { viewGroup, layoutId ->
            LayoutInflater.from(viewGroup.context)
                .inflate(layoutId, viewGroup, false)
        })
