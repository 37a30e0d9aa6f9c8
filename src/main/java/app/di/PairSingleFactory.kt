/*
 * Builds a PaymentsUseCase from the scope's PaymentsRepository and ErrorHandler, passed in
 * constructor order.
 */
package app.di

import app.issues2.PaymentsUseCase
import app.remote.PaymentsRepository
import model.ErrorHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PairSingleFactory : Function2<Scope, DefinitionParameters, PaymentsUseCase> {
    /**
     * Both lookups are unqualified, and either cast throws if the scope returns another type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PaymentsUseCase =
        PaymentsUseCase(
            scope.get(PaymentsRepository::class, null, null) as PaymentsRepository,
            scope.get(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
