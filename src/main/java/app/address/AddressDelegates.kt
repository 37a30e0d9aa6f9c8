/*
 * Builds the RecyclerView adapter delegate for address rows. It inflates item_address for each
 * AddressEntry and fills it in on every bind: whether the visibility block shows, the colour tint,
 * the title, the switch state, the status label and the confirm alert. The switch and the tap
 * targets report back through the AddressListener passed in.
 */
package app.address

import layoutdelegate.onBind
import addresses.AddressEvents
import app.ui.util.hide
import app.ui.util.parseColorOrNull
import app.ui.util.setCheckedSilently
import app.ui.util.show
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import dsl.LayoutAdapterDelegate
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.environment.enums.AddressStatus

object AddressDelegates {

    /**
     * The matcher accepts any AddressEntry. checkedListener is made once per view holder, but it
     * reads item when a toggle fires, so it reports the id of whichever entry is bound at that
     * moment.
     */
    fun createAddressDelegate(listener: AddressListener)
    : AdapterDelegate<List<AddressEvents.AddressEntry>> = LayoutAdapterDelegate<AddressEvents.AddressEntry, AddressEvents.AddressEntry>(
        layoutResId = R.layout.item_address,
        matcher = { item, items, position -> item is AddressEvents.AddressEntry },

        block = {
            val checkedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                listener.onNotificationsToggled(item.id, isChecked)
            }
            onBind{
                val visibilityVisible = View.VISIBLE
                val visibilityGone = View.GONE

                // isChecked is a nullable Boolean. The block is hidden only when isChecked is
                // exactly false and the item is inactive, so a null isChecked keeps it shown.
                if (item.isChecked == false && !item.isActive) {
                    containerView.findViewById<View>(ViewIds.rlVisible).hide()
                } else {
                    containerView.findViewById<View>(ViewIds.rlVisible).show()
                }

                // When colorHex does not parse, no filter is set here and the ImageView keeps
                // whatever tint it already had.
                val color = item.colorHex.parseColorOrNull()
                if (color != null) {
                    (containerView.findViewById<View>(ViewIds.ivColor) as ImageView)
                        .setColorFilter(color)
                }

                (containerView.findViewById<View>(ViewIds.tvName) as TextView).text = item.title
                val scVisibility = (containerView.findViewById<View>(ViewIds.scVisibility) as CompoundButton)
                // The switch shows the inverse of isChecked, and null maps to unchecked. For
                // example, isChecked = true turns the switch off. checkedListener is handed over
                // so toggles reach onNotificationsToggled.
                scVisibility.setCheckedSilently(checkedListener, item.isChecked?.not() ?: false)
                // Statuses not listed fall into else, which leaves tvStatus with its existing
                // text.
                when (item.status) {
                    AddressStatus.OWNER -> {
                        (containerView.findViewById<View>(ViewIds.tvStatus) as TextView)
                            .text = getString(R.string.owner)
                    }
                    AddressStatus.REGISTERED -> {
                        (containerView.findViewById<View>(ViewIds.tvStatus) as TextView)
                            .text = getString(R.string.registered)
                    }
                    AddressStatus.LIVES -> {
                        (containerView.findViewById<View>(ViewIds.tvStatus) as TextView)
                            .text = getString(R.string.lives)
                    }
                    AddressStatus.UNOFFICIAL, AddressStatus.OTHER -> {
                        (containerView.findViewById<View>(ViewIds.tvStatus) as TextView)
                            .text = getString(R.string.not_registered)
                    }
                    else -> {}
                }
                // The alert appears for exactly the two statuses labelled not_registered. Tapping
                // it calls openFlatSettings.
                containerView.findViewById<View>(ViewIds.tvConfirmAlert).visibility = if (item.status == AddressStatus.UNOFFICIAL || item.status == AddressStatus.OTHER)
                    visibilityVisible
                else
                    visibilityGone


                (containerView.findViewById<View>(ViewIds.ivEdit) as ImageView).setOnClickListener { listener.onAddressEdit(item) }
                (containerView.findViewById<View>(ViewIds.tvConfirmAlert) as TextView).setOnClickListener { listener.openFlatSettings() }
                (containerView.findViewById<View>(ViewIds.rlDetails) as RelativeLayout).setOnClickListener { listener.onAddressClick(item) }
            }
        },
        layoutInflater = { parent: ViewGroup, layoutRes: Int ->
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        }
    )

}
