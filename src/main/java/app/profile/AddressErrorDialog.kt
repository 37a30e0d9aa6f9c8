/*
 * Shows a modal alert for an address error, built from fragment arguments that hold either an
 * AddressesError or a legacy response mapped into one. The error is resolved once per instance and
 * read by both onCreateDialog, which sets the title, message and buttons, and onStart, which
 * attaches the real positive-button handler once the dialog is showing. The error's state decides
 * the buttons: a negative button that pops the navigation back stack in RETURN, and finishing the
 * app on back in QUIT.
 */
package app.profile

import addresses2.AddressesError
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import app.address.mapping.AddressErrorMapper
import app.deeplink.isDeepLink
import app.ui.util.setTextOrHide
import app.ui.util.showMessage
import events.ErrorMessageEvent
import eventbus.EventBusProvider
import bundle.BundleBuilder
import views.ViewIds
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.response.AddressesErrorResponse
import ru.telralor.ed.environment.enums.AddressesErrorState
import ui.navigation.NavigatorProvider

class AddressErrorDialog : DialogFragment() {

    /**
     * The new-model argument wins, and the legacy response is read only when it is absent. A
     * response with null data yields null, and then the dialog shows only the title. Being lazy,
     * this reads arguments on first access, after newInstance has set them.
     */
    private val errorLazy: Lazy<AddressesError?> = lazy {
        arguments?.getParcelable<AddressesError>(ARG_ADDRESS_ERROR)
            ?: (arguments?.getParcelable<AddressesErrorResponse>(ARG_ADDRESS_ERROR_RESPONSE))?.data?.let {
                AddressErrorMapper.mapAddressError(it)
            }
    }

    private val errorData: AddressesError?
        get() = errorLazy.value

    private fun closeHost() {
        (activity as? NavigatorProvider)
            ?.getNavigationHost()
            ?.popBackStack()
    }

    @Suppress("CyclomaticComplexMethod")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialog_Theme)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_address_error, null)
        builder.setView(view)
        val title: AppCompatTextView = view.findViewById(ViewIds.tvTitle)
        title.setTextOrHide(getString(R.string.attention))
        val textView: AppCompatTextView = view.findViewById(ViewIds.tvMessage)
        textView.setTextOrHide(errorData?.message)
        val headerText = errorData?.button?.text
        val headerLink = errorData?.button?.link
        val align = errorData?.state

        // Если пришла ссылка и текст у нее, то провайдим доп. кнопку с действием по переходу.
        if (!headerLink.isNullOrEmpty() && !headerText.isNullOrEmpty()) {
            // The listener is left empty here, because a builder button listener ends by
            // dismissing the dialog. The click handler is set in onStart instead, so the dialog
            // can stay open after the link is followed.
            builder.setPositiveButton(headerText) { _, _ -> }
        }
        // Any other state, including QUIT or a null error, gets no negative button. With back
        // swallowed and outside touches ignored, the dialog then has no way to close besides the
        // link button.
        when (align) {
            // Кнопки выбора действий работают по одному принципу: закрываем диалог.
            AddressesErrorState.NORMAL -> builder.setNegativeButton(getString(R.string.ok)) { _, _ -> }
            AddressesErrorState.UPDATE -> builder.setNegativeButton(getString(R.string.close)) { _, _ -> }

            // Тут симметрично полагаемся на историю навигации и показываем предыдущую страницу.
            AddressesErrorState.RETURN -> builder.setNegativeButton(getString(R.string.ok)) { _, _ -> closeHost() }
            else -> Unit
        }
        // Кнопка «Назад» в состоянии QUIT закрывает приложение; нажатие всегда поглощается.
        builder.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                // Checking ACTION_UP and !isCanceled makes one back press act once, not on both
                // key down and key up.
                if (errorData?.state == AddressesErrorState.QUIT) activity?.finishAffinity()
            }
            true
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, which shows the dialog, so getButton can reach the button
        // views.
        val currentDialog = dialog as? AlertDialog
        val headerLink = errorData?.button?.link
        val align = errorData?.state

        // Replacing the click listener bypasses the automatic dismiss. Only NORMAL closes here,
        // and other states keep the dialog up.
        currentDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            // A deep link is posted on the event bus as an ErrorMessageEvent, and any other link
            // goes to showMessage.
            if (isDeepLink(headerLink)) EventBusProvider.getBus().post(ErrorMessageEvent(headerLink))
            else showMessage(headerLink)
            if (align == AddressesErrorState.NORMAL) dismiss()
        }
    }

    companion object {

        private const val ARG_ADDRESS_ERROR = "ARG_ADDRESS_ERROR"

        private const val ARG_ADDRESS_ERROR_RESPONSE = "ARG_ADDRESS_ERROR_RESPONSE"

        fun newInstance(
            error: AddressesError,
        ): AddressErrorDialog = AddressErrorDialog().apply {
            arguments = BundleBuilder.build(
                ARG_ADDRESS_ERROR to error,
            )
        }

        /**
         * @deprecated This method is deprecated. Please, use new version with new error model.
         */
        @Deprecated("Use version with AddressesError")
        fun newInstanceFromResponse(
            response: Any,
        ): AddressErrorDialog = AddressErrorDialog().apply {
            // The response is typed Any, but errorLazy reads this key back only as an
            // AddressesErrorResponse parcelable.
            arguments = BundleBuilder.build(
                ARG_ADDRESS_ERROR_RESPONSE to response,
            )
        }
    }
}
