package app.parcel

import app.profile.ConfirmationDialog

/** An information alert: a message and one button. */
class MessageDialogs private constructor() {

    fun create(message: String, button: String): ConfirmationDialog =
        ConfirmationDialog.ConfirmationDialogBuilder()
            .message(message)
            .positiveText(button)
            .build()

    companion object {
        val instance = MessageDialogs()
    }
}
