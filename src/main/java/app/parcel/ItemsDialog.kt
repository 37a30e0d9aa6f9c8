package app.parcel

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A list of labels to pick one from. The picked position goes to a target fragment that is an
 * IndexedParcelSink, with the type handed in.
 */
class ItemsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val items = args.getStringArrayList(ARG_ITEMS).orEmpty().toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(items) { _, position ->
                (targetFragment as? IndexedParcelSink)?.setParcelAt(position, args.getParcelable(ARG_TYPE))
            }
            .create()
    }

    object ItemsDialogBuilder {
        fun create(items: ArrayList<String>, type: Parcelable? = null) = newInstance(items, type)
    }

    companion object {
        private const val ARG_ITEMS = "items"
        private const val ARG_TYPE = "type"

        fun newInstance(items: ArrayList<String>, type: Parcelable? = null) = ItemsDialog().apply {
            arguments = Bundle().apply {
                putStringArrayList(ARG_ITEMS, items)
                putParcelable(ARG_TYPE, type)
            }
        }
    }
}
