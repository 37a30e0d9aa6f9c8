package app.di

import app.chat.ExitInfo
import app.chat.Message
import app.issues.complaint.ComplaintViewModel
import reflect.a
import app.neighbors.ComplaintSender
import exception.c_2

internal object RoutePlanFactory : Function2<bb.a_2, ya.a_2, ComplaintViewModel> {
    override fun invoke(
        scope: bb.a_2,
        params: ya.a_2
    ): ComplaintViewModel {

        // Message and ExitInfo are both required. A null for either throws with the missing type
        // in the message, so no half-filled model is built.
        return ComplaintViewModel(
            params.c(Message::class)
                ?: throw c_2("No value found for type '${a(Message::class)}'"),
            params.c(ExitInfo::class)
                ?: throw c_2("No value found for type '${a(ExitInfo::class)}'"),
            scope.g(ComplaintSender::class, null, null)
        )
    }
}
