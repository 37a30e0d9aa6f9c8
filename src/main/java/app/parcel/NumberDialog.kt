/*
 * Shows a NumberPicker in an alert and sends the value only on OK; cancel sends nothing. The
 * bounds and the start value travel in the arguments, with newInstance defaulting to the range 1
 * to 60. NumberDialogBuilder.create only forwards to newInstance.
 */
package app.parcel

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A number picker between min and max. The picked number goes to a target fragment that is an
 * IndexedParcelWriter, with the type handed in.
 */
class NumberDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val picker = NumberPicker(requireContext()).apply {
            minValue = args.getInt(ARG_MIN)
            maxValue = args.getInt(ARG_MAX)
            // With no ARG_SELECTED the picker starts at minValue; a stored value outside the range
            // is clamped, so 75 with the default bounds opens at 60.
            value = args.getInt(ARG_SELECTED, minValue).coerceIn(minValue, maxValue)
            // Stops the wheel from scrolling past max back around to min.
            wrapSelectorWheel = false
        }
        return AlertDialog.Builder(requireContext())
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                (targetFragment as? IndexedParcelWriter)?.writeParcelAt(picker.value, args.getParcelable(ARG_TYPE))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    object NumberDialogBuilder {
        fun create(selected: Int?, min: Int, max: Int, type: Parcelable? = null) = newInstance(selected, min, max, type)
    }

    companion object {
        private const val ARG_SELECTED = "selected"
        private const val ARG_MIN = "min"
        private const val ARG_MAX = "max"
        private const val ARG_TYPE = "type"

        fun newInstance(selected: Int?, min: Int = 1, max: Int = 60, type: Parcelable? = null) = NumberDialog().apply {
            arguments = Bundle().apply {
                // Left out when null so the read above falls back to minValue.
                selected?.let { putInt(ARG_SELECTED, it) }
                putInt(ARG_MIN, min)
                putInt(ARG_MAX, max)
                putParcelable(ARG_TYPE, type)
            }
        }
    }
}
