/*
 * Bottom sheet that shows one address's details from the arguments set by newInstance: a colored
 * dot, the address caption, and rows for fls, hvs, gvs, electricity and phone, each hidden when
 * its value is absent. A message label shows the caller's text when no address is given, or a
 * counters alert when the address has no fls. Tapping the label opens a settings web page, and the
 * button dismisses the sheet.
 */
package ui.address

import model.BaseBottomSheetDialogFragment
import addresses.AddressEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import app.ui.util.hide
import app.ui.util.openWebPage
import app.ui.util.parseColorOrNull
import app.ui.util.setTextOrHide
import app.ui.util.setTextOrHideRow
import app.ui.util.setTextSizeCompat
import ru.telralor.ed.R

class AddressDialogFragment : BaseBottomSheetDialogFragment(R.layout.dialog_address) {



    private fun bindViews(view: View) {

        val address = arguments?.getParcelable<AddressEvents.AddressInfoItem>("ARG_ADDRESS")
        val s = arguments?.getString("ARG_MESSAGE")

        // The fallback style applies only when there are no arguments at all, because
        // Bundle.getInt returns 0 for a missing key rather than null.
        view.findViewById<TextView>(R.id.tvBadAddress).setTextSizeCompat(arguments?.getInt("ARG_MESSAGE_TEXT_STYLE") ?: R.style.TextView_Regular_DarkPeach_17)

        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener {
            onDismissClick(it)
        }
        view.findViewById<TextView>(R.id.tvBadAddress).setOnClickListener {
            onSettingsLinkClick(it)
        }

        // A null parse result hides the dot; otherwise the dot is tinted with that color.
        val iconColor = address?.addressResponse?.iconColor.parseColorOrNull()
        if (iconColor == null) {
            view.findViewById<ImageView>(R.id.ivDot).hide()
        } else {
            view.findViewById<ImageView>(R.id.ivDot).setColorFilter(iconColor)
        }

        with(view) {
            findViewById<TextView>(R.id.tvAddress).setTextOrHide(address?.addressResponse?.localAddressCaption)
            findViewById<TextView>(R.id.tvFls).setTextOrHideRow(address?.fls, findViewById<RelativeLayout>(R.id.row_fls))
            findViewById<TextView>(R.id.tvHvs).setTextOrHideRow(address?.hvs, findViewById<RelativeLayout>(R.id.row_hvs))
            findViewById<TextView>(R.id.tvGvs).setTextOrHideRow(address?.gvs, findViewById<RelativeLayout>(R.id.row_gvs))
            findViewById<TextView>(R.id.tvElectricity).setTextOrHideRow(address?.electricity, findViewById<RelativeLayout>(R.id.row_electricity))
            findViewById<TextView>(R.id.tvPhone).setTextOrHideRow(address?.phone, findViewById<RelativeLayout>(R.id.row_phone))

            // When the address has a non-empty fls, the label keeps its text from the layout.
            if (address == null) {
                findViewById<TextView>(R.id.tvBadAddress).setTextOrHide(s)
            } else if (address.fls.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvBadAddress).setTextOrHide(getString(R.string.counters_alert))
            }
        }
    }



    private fun onDismissClick(view: View) {
        dismiss()
    }

    private fun onSettingsLinkClick(view: View) {
        openWebPage("https://account.portal.example/my/#/settings/flat")
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Views are bound right after inflation, so bindViews runs once each time the view is
        // created.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_address, null)
        bindViews(view)
        return view
    }

    companion object {
        /**
         * These keys must match the ones read in bindViews. The address and message may be null,
         * and the text style defaults to the regular dark peach style.
         */
        fun newInstance(address: AddressEvents.AddressInfoItem?, s: String?, textViewStyle: Int = R.style.TextView_Regular_DarkPeach_17) = AddressDialogFragment().apply {

            arguments = bundleOf(
                    "ARG_ADDRESS" to address,
                    "ARG_MESSAGE" to s, "ARG_MESSAGE_TEXT_STYLE" to textViewStyle)
        }

    }
}
