/*
 * Creates a PaymentUseCase over the PaymentsRepository resolved from the Koin scope.
 */
package app.di

import app.remote.PaymentsRepository
import payments2.PaymentUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PaymentUseCaseFactory : Function2<Scope, DefinitionParameters, PaymentUseCase> {
    /**
     * params is unused; the cast throws if the lookup returns another type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PaymentUseCase =
        PaymentUseCase(scope.get(PaymentsRepository::class, null, null) as PaymentsRepository)
}
