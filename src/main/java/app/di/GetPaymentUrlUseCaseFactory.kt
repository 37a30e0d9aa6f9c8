/*
 * Answers requests for GetPaymentUrlUseCase with a PaymentHandlerImpl built on the scope's
 * PaymentsRepository.
 */
package app.di

import app.remote.PaymentsRepository
import payments2.GetPaymentUrlUseCase
import payments2.PaymentHandlerImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetPaymentUrlUseCaseFactory : Function2<Scope, DefinitionParameters, GetPaymentUrlUseCase> {
    /**
     * Callers see only the GetPaymentUrlUseCase type, not PaymentHandlerImpl.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): GetPaymentUrlUseCase =
        PaymentHandlerImpl(scope.get(PaymentsRepository::class, null, null) as PaymentsRepository)
}
