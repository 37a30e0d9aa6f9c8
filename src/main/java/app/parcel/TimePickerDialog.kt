/*
 * Opens the platform time picker at the time parsed from its arguments and hands the pick back as
 * zero-padded text, so 7 and 5 become "07:05".
 */
package app.parcel

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.DialogFragment

/**
 * A 24-hour time picker. The picked time goes to a target fragment that is a ParcelBundleSetter as
 * "HH:mm" with the argValue handed in.
 */
class TimePickerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Parts that aren't numbers are dropped, so "9:30" gives 9 and 30; a null text opens the
        // picker at 0:00.
        val parts = args.getString(ARG_TIME)?.split(":")?.mapNotNull { it.trim().toIntOrNull() }
        // The last constructor argument, true, selects 24-hour mode.
        return android.app.TimePickerDialog(
            requireContext(),
            { _, hour, minute ->
                (targetFragment as? ParcelBundleSetter)?.putParcel(
                    String.format("%02d:%02d", hour, minute), args.getParcelable(ARG_VALUE)
                )
            },
            parts?.getOrNull(0) ?: 0, parts?.getOrNull(1) ?: 0, true
        )
    }

    companion object {
        private const val ARG_TIME = "time"
        private const val ARG_VALUE = "value"

        fun newInstance(stringTime: String?, argValue: Parcelable? = null) = TimePickerDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_TIME, stringTime)
                putParcelable(ARG_VALUE, argValue)
            }
        }
    }
}
