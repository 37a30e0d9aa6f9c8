package app.di

import app.issues2.PaymentsUseCase
import app.remote.PaymentsRepository
import model.ErrorHandler

/**
 * Arguments follow PaymentsUseCase's constructor order, and each cast throws if g returns null or
 * another type.
 */
object PairSingleFactory : Function2<bb.a_2, ya.a_2, PaymentsUseCase> {
    override fun invoke(scope: bb.a_2, params: ya.a_2): PaymentsUseCase =
        PaymentsUseCase(
            scope.g(PaymentsRepository::class, null, null) as PaymentsRepository,
            scope.g(ErrorHandler::class, null, null) as ErrorHandler,
        )
}
