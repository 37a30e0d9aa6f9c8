package app.di

import app.remote.PaymentsRepository
import payments2.PaymentUseCase

/**
 * The cast throws unless g returns a non-null PaymentsRepository.
 */
object PaymentUseCaseFactory : Function2<bb.a_2, ya.a_2, PaymentUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PaymentUseCase =
        PaymentUseCase(scope.g(PaymentsRepository::class, null, null) as PaymentsRepository)
}
