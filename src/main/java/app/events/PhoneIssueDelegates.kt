/*
 * Renders FormField items of type PHONE as a title over a phone input that follows the mask string
 * from resources. PhoneItemMatcher selects the items and PhoneViewFactory inflates the row. The
 * setup block runs once for each view holder and attaches the mask watcher to the field. The
 * watcher's callback stores the extracted value in the bound FormField and calls onStop on the
 * EventSink. bind then sets the title and the field text for each shown item.
 */
package app.events

import model.ItemIdentity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.issueform.FormField
import ru.telralor.ed.R
import ru.telralor.ed.environment.custom.RecyclerEditText
import ru.telralor.ed.environment.enums.FieldType
import views.ViewIds

object PhoneIssueDelegates {
    @JvmStatic
    fun createDelegate(issueItemListener: EventSink): f8.c_2<List<ItemIdentity>> {
        return com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateLayoutContainer(
            R.layout.item_phone_issue,
            PhoneItemMatcher.instance,
            block = {
                val etPhone = containerView!!.findViewById<EditText>(ViewIds.etPhone)
                val watcher = k8.a_2.m.c(
                    etPhone,
                    getString(R.string.russian_phone_mask),
                    object : k8.a_2.b_2 {
                        // The field stores extractedValue, not formattedValue. It does so whatever
                        // complete says, so a partly typed number is saved too.
                        override fun a(
                            complete: Boolean,
                            extractedValue: String,
                            formattedValue: String
                        ) {
                            (item as FormField).setValue(extractedValue)
                            // onStop follows every stored change, just as it does in the text
                            // rows.
                            issueItemListener.onStop()
                        }
                    }
                )
                // The mask's placeholder is shown as the hint
                containerView!!.findViewById<RecyclerEditText>(ViewIds.etPhone).hint =
                    watcher.e()
                bind {
                    // The matcher admits only FormField, so the cast holds for every item bound
                    // here.
                    val item = item as FormField
                    containerView!!.findViewById<TextView>(ViewIds.tvTitle).text = item.title
                    val stringValue = item.valueString
                    // Only a non-empty value is written into the field. A null or empty value
                    // clears the field's current text.
                    if (!stringValue.isNullOrEmpty()) {
                        containerView!!.findViewById<RecyclerEditText>(ViewIds.etPhone).setText(item.valueString)
                    } else {
                        containerView!!.findViewById<RecyclerEditText>(ViewIds.etPhone).setText("")
                    }
                }
            },
            layoutInflater = PhoneViewFactory.instance
        )
    }

    private object PhoneItemMatcher {
        val instance =
            fun(item: ItemIdentity, items: List<ItemIdentity>, position: Int): Boolean {
                // The match depends only on the item's class and fieldType, not on its place in
                // the list.
                return item is FormField && item.fieldType == FieldType.PHONE
            }
    }

    private object PhoneViewFactory {
        val instance = fun(parent: ViewGroup, layoutId: Int): View {
            // The row is inflated against the parent but not attached to it. RecyclerView adds the
            // view itself.
            return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    }
}
