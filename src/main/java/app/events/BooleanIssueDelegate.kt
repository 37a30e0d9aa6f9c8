/*
 * Builds the adapter delegate that shows a BOOLEAN form field as a titled switch. The change
 * listener is set up once per created view and stores "true" or "false" in the field, calling
 * onStart on the sink only for fields whose dependOn is set. Bind then restores the title and the
 * switch state from the field's stored text.
 */
package app.events

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.issueform.FormField
import dsl.LayoutAdapterDelegate
import model.ItemIdentity
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.FieldType
import views.ViewIds

fun createBooleanDelegate(issueItemListener: EventSink): AdapterDelegate<List<ItemIdentity>> =
    LayoutAdapterDelegate<FormField, ItemIdentity>(
        R.layout.item_boolean_issue,
        { item, _, _ -> item is FormField && item.fieldType == FieldType.BOOLEAN },
        {
            containerView?.findViewById<SwitchCompat>(ViewIds.switchValue)!!
                .setOnCheckedChangeListener { _, isChecked ->
                    item.setValue(isChecked.toString())
                    if (item.dependOn)
                        issueItemListener.onStart()
                }
            bind { _ ->
                containerView?.findViewById<TextView>(ViewIds.tvTitle)!!.text = item.title
                // Text other than "true" (case ignored), or no text at all, shows as off.
                containerView?.findViewById<SwitchCompat>(ViewIds.switchValue)!!.isChecked =
                    item.valueObject.text?.toBoolean() ?: false
            }
        },
        { viewGroup, layoutId ->
            LayoutInflater.from(viewGroup.context)
                .inflate(layoutId, viewGroup, false)
        })
