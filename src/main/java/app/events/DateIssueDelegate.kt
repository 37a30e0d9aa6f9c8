/*
 * Builds the adapter delegate for DATE form fields, showing the title and the field's valueString
 * in a RecyclerEditText. Nothing here writes back to the field: a click sends the field name and
 * the displayed text to the sink through onPair, and a new value shows only once bind runs again
 * for the row.
 */
package app.events

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import android.view.LayoutInflater
import android.widget.TextView
import app.issueform.FormField
import dsl.LayoutAdapterDelegate
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.RecyclerEditText
import ru.telralor.ed.environment.enums.FieldType
import views.ViewIds

fun createDateDelegate(issueItemListener: EventSink): AdapterDelegate<List<ItemIdentity>> =
    LayoutAdapterDelegate<FormField, ItemIdentity>(
        R.layout.item_date_issue,
        { item, _, _ -> item is FormField && item.fieldType == FieldType.DATE },
        {
            // Tapping passes name and the current text to the sink. The field is not edited here.
            containerView?.findViewById<RecyclerEditText>(ViewIds.etDate)!!.setOnClickListener {
                // The text is read at click time, so it is whatever the last bind put into the
                // box.
                issueItemListener.onPair(
                    item.name,
                    containerView?.findViewById<RecyclerEditText>(ViewIds.etDate)!!.text.toString()
                )
            }
            bind { _ ->
                containerView?.findViewById<TextView>(ViewIds.tvTitle)!!.text = item.title
                containerView?.findViewById<RecyclerEditText>(ViewIds.etDate)!!.setText(item.valueString)
            }
        },
        { viewGroup, layoutId ->
            LayoutInflater.from(viewGroup.context)
                .inflate(layoutId, viewGroup, false)
        })
