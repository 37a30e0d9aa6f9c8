/*
 * Shows poll rules in a bottom sheet and reports the user's choice to its target fragment. create
 * stores the text in arguments, and bindViews shows it once the view exists. The listener is taken
 * in onCreateDialog, before onViewCreated wires the buttons. The switch enables or disables the
 * agree button. OK and Cancel each send a PollAnswer carrying the fragment tag and then dismiss
 * the sheet.
 */
package poll3

import model.BaseBottomSheetDialogFragment
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import app.profile.Outcome
import kotlinx.android.synthetic.main.fragment_poll_rules_acceptance.*

class PollRulesFragment : BaseBottomSheetDialogFragment(ru.telralor.ed.R.layout.fragment_poll_rules_acceptance) {

    // Building the sheet through create guarantees that ARG_TEXT is present in the arguments.
    companion object Factory {
        fun create(text: String): PollRulesFragment =
            PollRulesFragment().apply {
                arguments = bundleOf("ARG_TEXT" to text)
            }
    }

    private var listener: DialogResultListener? = null
    // Read on first access in bindViews. If the key is missing the value is an empty string, and
    // if there are no arguments at all it is null.
    val argText: String? by lazy { arguments?.getString("ARG_TEXT", "") }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the target fragment does not implement DialogResultListener, the answer is dropped,
        // but the dialog still dismisses.
        listener = targetFragment as? DialogResultListener
        return super.onCreateDialog(savedInstanceState)
    }

    private fun sendCancel() {
        // The answer carries the fragment tag, not the rules text, so a receiver can tell dialogs
        // apart by their tag.
        listener?.onDialogResult(PollAnswer(Outcome.CANCEL, tag))
        dismiss()
    }

    private fun sendOk() {
        listener?.onDialogResult(PollAnswer(Outcome.OK, tag))
        dismiss()
    }

    private fun onAgreeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The agree button follows the switch, so turning the switch off disables OK again.
        buttonAgree.isEnabled = isChecked
    }

    private fun onOkClick(v: View) {
        sendOk()
    }

    private fun onCancelClick(v: View) {
        sendCancel()
    }

    fun bindViews() {
        textPollRules.text = argText
        switchAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreeChanged(buttonView, isChecked)
        }
        buttonAgree.setOnClickListener { v: View ->
            onOkClick(v)
        }
        buttonCancel.setOnClickListener { v: View ->
            onCancelClick(v)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews runs after super.onViewCreated, because the synthetic view references resolve
        // against the inflated view.
        bindViews()
    }
}
