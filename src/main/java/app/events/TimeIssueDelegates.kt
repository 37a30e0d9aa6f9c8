/*
 * Builds the adapter delegate for the TIME fields of an issue form. It claims only FormField items
 * whose fieldType is TIME. On each bind it shows the field title and stored value. A tap on the
 * time box passes the field name and the text it shows to the given EventSink.
 */
package app.events

import android.widget.TextView
import app.issueform.FormField
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.RecyclerEditText
import ru.telralor.ed.environment.enums.FieldType

object TimeIssueDelegates {
    @JvmStatic
    fun createTimeIssueDelegate(issueItemListener: EventSink): AdapterDelegate<List<ItemIdentity>> =
        adapterDelegateLayoutContainer<FormField, ItemIdentity>(
            R.layout.item_time_issue,
            on = { item, _, _ -> item is FormField && item.fieldType == FieldType.TIME }
        ) {
            // The listener is set once per view holder, while bind runs on every rebind. Reading
            // item at tap time therefore reports whichever field is bound now, not the first one.
            containerView.findViewById<RecyclerEditText>(R.id.timeEditText)
                .setOnClickListener {
                    // Reports the field's name with the text currently shown, not the item's
                    // stored value.
                    issueItemListener.onUpdate(
                        item.name,
                        containerView.findViewById<RecyclerEditText>(R.id.timeEditText).text.toString()
                    )
                }
            bind {
                containerView.findViewById<TextView>(R.id.titleText).text = item.title
                containerView.findViewById<RecyclerEditText>(R.id.timeEditText).setText(item.valueString)
            }
        }
}
