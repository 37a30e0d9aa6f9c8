/*
 * Shows a bottom-sheet confirmation with a fixed title and a message in which one substring
 * becomes a colored, tappable link that opens a web page. onCreateDialog resolves the
 * ResultCallback from the target or parent fragment, and onViewCreated then fills the views and
 * wires the buttons. Each button reports its Outcome together with the dialog's tag to that
 * callback, then dismisses.
 */
package app.dialog.confirm

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import model.BaseBottomSheetDialogFragment
import app.parcel.ClickableSpanBase
import app.parcel.SpanLinkMovementMethod
import app.profile.ButtonItem
import app.profile.Outcome
import app.profile.ResultCallback
import app.ui.util.ColorUtils
import app.ui.util.openUrl
import kotlinx.android.synthetic.main.dialog_bottom_confirmation.*
import ru.telralor.ed.R

internal class ConfirmDialog : BaseBottomSheetDialogFragment(R.layout.dialog_bottom_confirmation) {


    /**
     * Re-resolved on every onCreateDialog, so a recreated dialog picks up its current host.
     */
    private var callback: ResultCallback? = null

    private fun onCancelAction() {
        // The second argument is always null here, so hosts can only tell results apart by outcome
        // and tag. The callback fires before dismiss.
        callback?.onResult(ButtonItem(Outcome.CANCEL, null, getButtonLabel()))
        dismiss()
    }

    /** The tag the dialog was shown under; the callers' onResult compares it. */
    private fun getButtonLabel(): String? = tag

    private fun onOkAction() {
        callback?.onResult(ButtonItem(Outcome.OK, null, getButtonLabel()))
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Found through the target fragment the callers set, else the parent fragment. With a host
        // that doesn't implement ResultCallback, this is null and the buttons just dismiss.
        callback = (targetFragment ?: parentFragment) as? ResultCallback
        return super.onCreateDialog(savedInstanceState)
    }


    private fun onOkClicked(view: View) {
        onOkAction()
    }

    private fun onCancelClicked(view: View) {
        onCancelAction()
    }

    fun setupContent() {
        title.text = getString(R.string.attention)
        val orangeLink = ColorUtils.getColor(requireContext(), R.color.colorDarkPeachTwo)
        val orangePressedLink = ColorUtils.getColor(requireContext(), R.color.colorDarkPeachPressedTemp)

        tvText.apply {
            val content = getString(R.string.first_oss_no_reestr_message)
            val linkText = getString(R.string.first_oss_no_reestr_link)

            // When the link text is missing from the message, the plain message is shown with no
            // span and no movement method.
            if (!content.contains(linkText)) {
                text = content
                return@apply
            } else {
                // An empty linkText is contained in any string, so without this check a
                // zero-length span would be set at index 0.
                if (content.isEmpty() || linkText.isEmpty()) {
                    text = content
                    return@apply
                }
                val spannableString = SpannableStringBuilder(content)
                // Only the first occurrence is linked. For example, the message "See the rules
                // here" with the link "rules" gives start 8 and end 13.
                val start = content.indexOf(linkText)
                val end = start + linkText.length
                spannableString.setSpan(ColoredLinkSpan(orangeLink, orangePressedLink, true, this@ConfirmDialog), start, end, 0)

                // Set only on the linked path, so the span's onClick can receive taps on the
                // TextView.
                movementMethod = SpanLinkMovementMethod()

                text = spannableString
            }
        }

        buttonOk.setOnClickListener { onOkClicked(it) }

        buttonCancel.setOnClickListener { onCancelClicked(it) }
    }


    /**
     * Keeps the dialog rather than an activity, so the activity is looked up at click time.
     * requireActivity throws if the dialog is no longer attached.
     */
    private class ColoredLinkSpan(
        color: Int,
        pressedColor: Int,
        underline: Boolean,
        private val dialog: ConfirmDialog
    ) : ClickableSpanBase(color, pressedColor, underline) {


        override fun onClick(widget: View) {
            dialog.requireActivity().openUrl("https://www.telralor.ru/authority/documents/doc/38284220/")
        }
    }

    /**
     * setupContent reads synthetic view properties, so it has to run once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
    }

    companion object {

        fun create(): ConfirmDialog {
            return ConfirmDialog()
        }

    }
}
