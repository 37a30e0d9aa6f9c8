/*
 * Builds app.issues.complaint.ComplaintViewModel from a Message and an ExitInfo looked up by type
 * among the caller's parameters, so their order does not matter, plus a ComplaintSender resolved
 * from the scope.
 */
package app.di

import app.chat.ExitInfo
import app.chat.Message
import app.issues.complaint.ComplaintViewModel
import reflect.getFullName
import app.neighbors.ComplaintSender
import exception.c_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RoutePlanFactory : Function2<Scope, DefinitionParameters, ComplaintViewModel> {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): ComplaintViewModel {

        // When either typed value is absent, getOrNull yields null and c_2 is thrown with that
        // type's full name instead of passing null on.
        return ComplaintViewModel(
            params.getOrNull(Message::class)
                ?: throw c_2("No value found for type '${Message::class.getFullName()}'"),
            params.getOrNull(ExitInfo::class)
                ?: throw c_2("No value found for type '${ExitInfo::class.getFullName()}'"),
            scope.get(ComplaintSender::class, null, null)
        )
    }
}
