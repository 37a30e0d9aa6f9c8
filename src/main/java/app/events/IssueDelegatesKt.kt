/*
 * Builds two adapter delegates: one shows a multi-option form field as a title above a nested list
 * of checkable answers, and the other shows each answer row. The outer delegate creates the nested
 * adapter once per view holder and refills it with the field's options on each bind. Tapping an
 * answer flips that option's isChecked in place and calls the sink's onStop.
 */
package app.events

import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.issueform.FormField
import views.ViewIds
import app.ui.util.updateItems
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.FormResponse

fun multiOptionIssueDelegate(issueItemListener: EventSink) =
        adapterDelegateLayoutContainer<FormField, ItemIdentity>(R.layout.item_multi_option_issue,
                MultiOptionMatcher.isMultiOption
        ) {
            // One nested adapter per outer holder, reused across binds, so it must be refilled
            // whenever the holder shows another field.
            val answersAdapter = ListDelegationAdapter<List<ItemIdentity>>(multiselectAnswerDelegate(issueItemListener))
            containerView.findViewById<RecyclerView>(ViewIds.rvOptions).run {
                adapter = answersAdapter
            }
            bind {
                containerView.findViewById<TextView>(ViewIds.tvTitle).text = item.title
                // Runs on every bind so a recycled holder stops showing the previous field's
                // answers.
                answersAdapter.updateItems(item.options)
            }
        }

fun multiselectAnswerDelegate(issueItemListener: EventSink) =
        adapterDelegateLayoutContainer<FormResponse.Option, ItemIdentity>(R.layout.item_multiselect_answer) {
            bind {
                containerView.findViewById<TextView>(ViewIds.tvName).text = item.name
                containerView.findViewById<CheckBox>(ViewIds.checkBox).isChecked = item.isChecked
                // Set again on each bind so the click captures the item currently shown by this
                // recycled row.
                containerView.setOnClickListener {
                    // Changes the option object itself, which is the same object held in the
                    // field's options list.
                    item.isChecked = !item.isChecked
                    containerView.findViewById<CheckBox>(ViewIds.checkBox).isChecked = item.isChecked
                    issueItemListener.onStop()
                }
            }
        }
