/*
 * Builder setters write flags, texts and resource ids into a Bundle and keep the two button
 * lambdas in fields. build() copies that Bundle into the fragment's arguments and hands the
 * lambdas over directly. onCreateDialog turns the arguments into an AlertDialog, and onStart
 * applies the message style once the dialog's views exist. Every press or cancel ends in
 * deliver(), which looks up a ResultCallback at delivery time instead of holding one.
 */
package app.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The app's alert: a title, a message and up to two buttons. A button press runs its action (if any)
 * and hands a ButtonItem (OK for the positive button, CANCEL otherwise, with the payload and the
 * request tag) to the target fragment, parent fragment or activity that is a ResultCallback.
 * Built with ConfirmationDialogBuilder (or Builder), whose setters come under the names the screens use.
 */
class ConfirmationDialog : DialogFragment() {

    /**
     * Lives only in memory: build() assigns it directly, and it is not restored with the
     * arguments.
     */
    private var positiveAction: (() -> Unit)? = null
    private var negativeAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The button actions can't be saved: a dialog recreated after losing them closes, so no button does nothing.
        if (savedInstanceState != null && requireArguments().getBoolean(ARG_HAS_ACTIONS)) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing key falls back to true here, as it does for the title, negative-visible and
        // touch-outside flags, so a bare builder gives a cancelable dialog with a title.
        isCancelable = args.getBoolean(ARG_CANCELABLE, true)
        // The message is parsed as HTML only when htmlMessage(true) was called; otherwise the
        // string is shown unparsed.
        val message: CharSequence? = args.getString(ARG_MESSAGE)?.let {
            if (args.getBoolean(ARG_HTML)) HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) else it
        }
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(message)
        if (args.getBoolean(ARG_SHOW_TITLE, true)) builder.setTitle(args.getString(ARG_TITLE))
        // A resource id of 0 means no positive button was chosen, and getInt returns 0 for a
        // missing key.
        args.getInt(ARG_POSITIVE).takeIf { it != 0 }?.let { res ->
            builder.setPositiveButton(res) { _, _ -> onButton(Outcome.OK, positiveAction) }
        }
        // This is set after the resource button, so when both positiveText and positiveButton were
        // given, the text replaces the resource label on the same button.
        args.getString(ARG_POSITIVE_TEXT)?.let { text ->
            builder.setPositiveButton(text) { _, _ -> onButton(Outcome.OK, positiveAction) }
        }
        // The button is shown only when a non-zero id was set and negativeVisible was not turned
        // off. For example, negativeButton(x) plus singleButton(true) stores visible=false and
        // drops the button.
        args.getInt(ARG_NEGATIVE).takeIf { it != 0 && args.getBoolean(ARG_NEGATIVE_VISIBLE, true) }?.let { res ->
            builder.setNegativeButton(res) { _, _ -> onButton(Outcome.CANCEL, negativeAction) }
        }
        // The close icon uses the neutral slot and reports CANCEL without running negativeAction.
        if (args.getBoolean(ARG_CLOSE_ICON)) {
            builder.setNeutralButton("\u2715") { _, _ -> onButton(Outcome.CANCEL, null) }
        }
        return builder.create().apply {
            setCanceledOnTouchOutside(args.getBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE, true))
        }
    }

    override fun onStart() {
        super.onStart()
        // This is applied in onStart because the message TextView is looked up in the shown
        // dialog; 0 (no style() call) keeps the theme's look.
        val style = requireArguments().getInt(ARG_MESSAGE_STYLE)
        if (style != 0) {
            dialog?.findViewById<TextView>(android.R.id.message)?.let { TextViewCompat.setTextAppearance(it, style) }
        }
    }

    /**
     * Runs for a back press or a touch outside: it reports CANCEL but runs no button action.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        deliver(Outcome.CANCEL)
    }

    /**
     * The action runs before the result is delivered, so the callback sees any state the action
     * changed.
     */
    private fun onButton(outcome: Outcome, action: (() -> Unit)?) {
        action?.invoke()
        deliver(outcome)
    }

    private fun deliver(outcome: Outcome) {
        val args = requireArguments()
        // The callback is looked up on each delivery: target fragment first, then parent, then
        // activity. If none implements ResultCallback, the outcome is dropped silently.
        val callback = (targetFragment as? ResultCallback) ?: (parentFragment as? ResultCallback)
            ?: (activity as? ResultCallback)
        // Payload and tag are read back from the arguments, so they survive recreation even when
        // the actions do not; unset keys give null.
        callback?.onResult(ButtonItem(outcome, args.getParcelable(ARG_PAYLOAD), args.getString(ARG_TAG)))
    }

    open class ConfirmationDialogBuilder {
        /**
         * Values are collected here and copied in build(), so the builder can be changed
         * afterwards without touching dialogs already built.
         */
        private val args = Bundle()
        private var positiveAction: (() -> Unit)? = null
        private var negativeAction: (() -> Unit)? = null

        /**
         * Runs the block on the Bundle and returns the builder, which keeps every setter
         * chainable.
         */
        private fun set(block: Bundle.() -> Unit) = apply { args.block() }

        fun title(title: String?) = set { putString(ARG_TITLE, title) }
        fun setTitle(title: String?) = title(title)
        fun showTitle(show: Boolean) = set { putBoolean(ARG_SHOW_TITLE, show) }
        fun hasTitle(show: Boolean) = showTitle(show)

        fun message(message: String?) = set { putString(ARG_MESSAGE, message) }
        fun setMessage(message: String?) = message(message)
        fun htmlMessage(html: Boolean) = set { putBoolean(ARG_HTML, html) }
        fun style(@StyleRes style: Int) = set { putInt(ARG_MESSAGE_STYLE, style) }
        fun setMessageStyle(@StyleRes style: Int) = style(style)

        /**
         * A later call replaces both the label and the action; the aliases below that take no
         * action pass null and so clear any action set earlier.
         */
        fun positiveButton(@StringRes button: Int, action: (() -> Unit)? = null) = apply {
            args.putInt(ARG_POSITIVE, button)
            positiveAction = action
        }
        fun setPositiveButton(@StringRes button: Int, action: (() -> Unit)? = null) = positiveButton(button, action)
        fun positiveText(text: String?) = set { putString(ARG_POSITIVE_TEXT, text) }
        fun positive(@StringRes button: Int) = positiveButton(button)
        fun withOkButton(@StringRes button: Int) = positiveButton(button)
        fun setButton(@StringRes button: Int) = positiveButton(button)
        fun setCloseButton(@StringRes button: Int) = positiveButton(button)
        fun withCloseButton(@StringRes button: Int) = positiveButton(button)
        fun withSecondButton(@StringRes button: Int, action: (() -> Unit)? = null) = positiveButton(button, action)

        fun negativeButton(@StringRes button: Int, action: (() -> Unit)? = null) = apply {
            args.putInt(ARG_NEGATIVE, button)
            negativeAction = action
        }
        fun setNegativeButton(@StringRes button: Int, action: (() -> Unit)? = null) = negativeButton(button, action)
        fun negative(@StringRes button: Int) = negativeButton(button)
        fun withCancelButton(@StringRes button: Int) = negativeButton(button)
        fun withFirstButton(@StringRes button: Int, action: (() -> Unit)? = null) = negativeButton(button, action)
        fun setNeutralButton(@StringRes button: Int, action: (() -> Unit)? = null) = negativeButton(button, action)

        fun negativeVisible(visible: Boolean) = set { putBoolean(ARG_NEGATIVE_VISIBLE, visible) }
        fun hasCancelButton(visible: Boolean) = negativeVisible(visible)
        /**
         * The value is inverted: singleButton(true) hides the negative button.
         */
        fun singleButton(single: Boolean) = negativeVisible(!single)
        fun setSingleButton(single: Boolean) = singleButton(single)
        /** An information alert: one button. */
        fun infoStyle(info: Boolean) = singleButton(info)
        fun setCloseIconVisible(visible: Boolean) = set { putBoolean(ARG_CLOSE_ICON, visible) }
        /** Every button closes the dialog. */
        fun dismissOnButtonClick(dismiss: Boolean) = this

        fun cancelable(cancelable: Boolean) = set { putBoolean(ARG_CANCELABLE, cancelable) }
        fun setCancelable(cancelable: Boolean) = cancelable(cancelable)
        fun cancelableOnTouchOutside(cancel: Boolean) = set { putBoolean(ARG_CANCEL_ON_TOUCH_OUTSIDE, cancel) }
        fun canceledOnTouchOutside(cancel: Boolean) = cancelableOnTouchOutside(cancel)
        fun cancelOnTouchOutside(cancel: Boolean) = cancelableOnTouchOutside(cancel)
        fun setCancelableOnTouchOutside(cancel: Boolean) = cancelableOnTouchOutside(cancel)
        fun setCanceledOnTouchOutside(cancel: Boolean) = cancelableOnTouchOutside(cancel)
        fun setCancelOnTouchOutside(cancel: Boolean) = cancelableOnTouchOutside(cancel)
        fun setCloseOnTouchOutside(cancel: Boolean) = cancelableOnTouchOutside(cancel)

        /** The label the result carries. */
        fun tag(tag: String?) = set { putString(ARG_TAG, tag) }
        fun setTag(tag: String?) = tag(tag)
        fun requestTag(tag: String?) = tag(tag)
        fun setRequestTag(tag: String?) = tag(tag)

        fun payload(payload: Parcelable?) = set { putParcelable(ARG_PAYLOAD, payload) }
        fun setPayload(payload: Parcelable?) = payload(payload)
        fun data(payload: Parcelable?) = payload(payload)

        fun build(): ConfirmationDialog = ConfirmationDialog().also {
            // The flag is true when either action is non-null, and it tells onCreate to dismiss a
            // dialog rebuilt without them.
            it.arguments = Bundle(args).apply { putBoolean(ARG_HAS_ACTIONS, positiveAction != null || negativeAction != null) }
            it.positiveAction = positiveAction
            it.negativeAction = negativeAction
        }

        /**
         * Builds a fresh dialog on each call, shown under the same default fragment tag unless
         * another is given.
         */
        fun show(fragmentManager: FragmentManager, tag: String? = "ConfirmationDialog") =
            build().show(fragmentManager, tag)
    }

    /**
     * Adds nothing: the same builder under a shorter name.
     */
    class Builder : ConfirmationDialogBuilder()

    /**
     * Argument keys, written by the builder and read back by the dialog.
     */
    private companion object {
        const val ARG_TITLE = "title"
        const val ARG_SHOW_TITLE = "show_title"
        const val ARG_MESSAGE = "message"
        const val ARG_HTML = "html"
        const val ARG_MESSAGE_STYLE = "message_style"
        const val ARG_POSITIVE = "positive"
        const val ARG_POSITIVE_TEXT = "positive_text"
        const val ARG_NEGATIVE = "negative"
        const val ARG_NEGATIVE_VISIBLE = "negative_visible"
        const val ARG_CLOSE_ICON = "close_icon"
        const val ARG_CANCELABLE = "cancelable"
        const val ARG_CANCEL_ON_TOUCH_OUTSIDE = "cancel_on_touch_outside"
        const val ARG_TAG = "tag"
        const val ARG_PAYLOAD = "payload"
        const val ARG_HAS_ACTIONS = "has_actions"
    }
}
