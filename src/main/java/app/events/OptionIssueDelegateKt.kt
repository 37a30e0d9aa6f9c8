/*
 * Builds the delegate for option-type form fields: a title and a spinner listing the option names.
 * The array adapter and the selection listener are created once per holder. Each bind refills the
 * adapter and selects the option whose value matches the field's valueString.
 */
package app.events

import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import app.issueform.FormField
import views.ViewIds
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import ru.telralor.ed.R

fun optionIssueDelegate(issueItemListener: EventSink) =
        adapterDelegateLayoutContainer<FormField, ItemIdentity>(R.layout.item_option_issue,
                OptionSpinnerMatcher.isOption
        ) {
            // Starts empty because the spinner's contents come only from bind.
            val options = ArrayAdapter<String>(context, R.layout.item_spinner_full_width, mutableListOf<String>()).apply {
                setDropDownViewResource(R.layout.item_spinner_dropdown)
            }
            containerView.findViewById<Spinner>(ViewIds.spinner).adapter = options
            containerView.findViewById<Spinner>(ViewIds.spinner).onItemSelectedListener = SpinnerSelectionListener(this, issueItemListener)
            bind {
                containerView.findViewById<TextView>(ViewIds.tvTitle).text = item.title
                options.clear()
                // Missing names become empty strings so spinner positions stay aligned with
                // item.options, which the selection listener indexes by position.
                options.addAll(item.options.map { it.name ?: "" })
                // For example, option values a and b with valueString b give 1; -1 means no match.
                val value = item.options.indexOfFirst { option -> option.value == item.valueString }
                // Falls back to the first entry when no option matches the current value
                containerView.findViewById<Spinner>(ViewIds.spinner).setSelection(if (value != -1) value else 0)
            }
        }
