/*
 * Binds a header row by registering a payload binder that writes the header's name into the row's
 * title view.
 */
package ui.issuefilter

import layoutdelegate.addPayloadBinder
import android.widget.TextView
import layoutdelegate.DelegateViewHolder
import views.ViewIds

object TitleBinder {

    fun bind(holder: DelegateViewHolder<IssueTitleItem>) {
        with(holder) {
            addPayloadBinder {
                containerView.findViewById<TextView>(ViewIds.tvTitle).text = item.name
            }
        }
    }
}
