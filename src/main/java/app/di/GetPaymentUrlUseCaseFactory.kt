package app.di

import app.remote.PaymentsRepository
import payments2.GetPaymentUrlUseCase
import payments2.PaymentHandlerImpl

/**
 * Callers reach PaymentHandlerImpl only through the GetPaymentUrlUseCase type.
 */
object GetPaymentUrlUseCaseFactory : Function2<bb.a_2, ya.a_2, GetPaymentUrlUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): GetPaymentUrlUseCase =
        PaymentHandlerImpl(scope.g(PaymentsRepository::class, null, null) as PaymentsRepository)
}
