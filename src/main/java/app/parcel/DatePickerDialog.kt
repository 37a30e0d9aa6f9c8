/*
 * Shows the platform date picker from values in its arguments bundle and reports the pick one of
 * two ways, chosen by which newInstance built it. The string form opens at a "dd.MM.yyyy" text and
 * sends the result back in that format. The callback form opens at a LocalDate and keeps a lambda
 * that lives only in memory. Its ARG_CALLBACK flag lets onCreate recognise that form after the
 * fragment is recreated.
 */
package app.parcel

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * A date picker. The picked date goes to onDateSelected when given, and to a target fragment that
 * is a ParcelWriter as "dd.MM.yyyy" with the argValue handed in. minDate/maxDate are epoch milliseconds.
 */
class DatePickerDialog : DialogFragment() {

    /**
     * Only the callback newInstance sets this; it is a plain field, so it is null in a picker the
     * system has recreated.
     */
    private var onDateSelected: ((LocalDate) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onDateSelected can't be saved: a picker recreated after losing it closes, so no pick goes nowhere.
        if (savedInstanceState != null && requireArguments().getBoolean(ARG_CALLBACK)) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The start date is a parsable ARG_SELECTED text first, then ARG_INITIAL, then today; a
        // malformed text falls through to the next choice instead of throwing.
        val initial = args.getString(ARG_SELECTED)?.let { runCatching { LocalDate.parse(it, FORMAT) }.getOrNull() }
            ?: args.getSerializable(ARG_INITIAL) as LocalDate?
            ?: LocalDate.now()
        // The platform picker counts months from 0, so the month is shifted by one each way: a
        // March date (monthValue 3) opens at 2, and a picked 2 becomes 3 again.
        return android.app.DatePickerDialog(
            requireContext(),
            { _, year, month, day -> onPicked(LocalDate.of(year, month + 1, day)) },
            initial.year, initial.monthValue - 1, initial.dayOfMonth
        ).apply {
            // containsKey is checked because getLong gives 0 for a missing key, which would pin
            // the bound to the epoch start.
            if (args.containsKey(ARG_MIN)) datePicker.minDate = args.getLong(ARG_MIN)
            if (args.containsKey(ARG_MAX)) datePicker.maxDate = args.getLong(ARG_MAX)
        }
    }

    private fun onPicked(date: LocalDate) {
        // The ParcelWriter target gets null as its value when no argValue was put in the
        // arguments.
        onDateSelected?.invoke(date)
        (targetFragment as? ParcelWriter)?.writeParcel(date.format(FORMAT), requireArguments().getParcelable(ARG_VALUE))
    }

    companion object {
        private const val ARG_SELECTED = "selected"
        private const val ARG_INITIAL = "initial"
        private const val ARG_MIN = "min"
        private const val ARG_MAX = "max"
        private const val ARG_VALUE = "value"
        private const val ARG_CALLBACK = "callback"
        private val FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

        fun newInstance(
            selectedDate: String? = null,
            minDate: Long? = null,
            maxDate: Long? = null,
            argValue: Parcelable? = null
        ) = DatePickerDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_SELECTED, selectedDate)
                minDate?.let { putLong(ARG_MIN, it) }
                maxDate?.let { putLong(ARG_MAX, it) }
                putParcelable(ARG_VALUE, argValue)
            }
        }

        fun newInstance(initialDate: LocalDate?, onDateSelected: (LocalDate) -> Unit) = DatePickerDialog().apply {
            // ARG_CALLBACK marks this form so onCreate dismisses it after recreation, when the
            // lambda is gone.
            arguments = Bundle().apply { putSerializable(ARG_INITIAL, initialDate); putBoolean(ARG_CALLBACK, true) }
            this.onDateSelected = onDateSelected
        }

        /** A picker for a bound of a period: no date after today. */
        fun createRange(initialDate: LocalDate?, onSelected: (LocalDate) -> Unit) =
            newInstance(initialDate, onSelected).apply { requireArguments().putLong(ARG_MAX, System.currentTimeMillis()) }
    }
}
