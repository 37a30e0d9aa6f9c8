/*
 * Builds the delegate for number-type form fields: a title and a text input whose typed text is
 * written back into the bound field. The text watcher is attached once per holder and reads the
 * holder's current item, so it follows each rebind.
 */
package app.events

import android.widget.TextView
import app.issueform.FormField
import views.ViewIds
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.RecyclerEditText

fun numberIssueDelegate(issueItemListener: EventSink): AdapterDelegate<List<ItemIdentity>> =
        adapterDelegateLayoutContainer<FormField, ItemIdentity>(R.layout.item_number_issue,
                NumberMatcher.isNumber) {
            val etNumber = containerView.findViewById<TextView>(ViewIds.etNumber)
            etNumber.addTextChangedListener(NumberTextWatcher(this, issueItemListener))
            bind {
                containerView.findViewById<TextView>(ViewIds.tvTitle).text = item.title
                // setText also fires the watcher, so every bind calls setValue with the shown text
                // and then onStop.
                containerView.findViewById<RecyclerEditText>(ViewIds.etNumber).setText(item.valueString)
            }
        }
