/*
 * Builds a progress wheel and a message view in code, reading the message from the arguments that
 * create puts there.
 */
package app.parcel

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A modal "loading" dialog: a progress wheel and a message; it cannot be cancelled. */
class LoadingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set on the fragment rather than the dialog, so neither back nor an outside tap closes
        // it; the caller has to dismiss it.
        isCancelable = false
        // 24 dp in pixels: on a screen with density 2 this is 48 px, used around the content and
        // between the wheel and the text.
        val padding = (24 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(requireContext()).apply {
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = requireArguments().getString(ARG_MESSAGE)
                setPadding(padding, 0, 0, 0)
            })
        }
        return AlertDialog.Builder(requireContext()).setView(content).create()
    }

    companion object {
        private const val ARG_MESSAGE = "message"

        fun create(message: String?) = LoadingDialog().apply {
            arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
        }
    }
}
