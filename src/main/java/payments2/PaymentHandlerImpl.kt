/*
 * Implements GetPaymentUrlUseCase by passing the request straight to
 * PaymentsRepository.getPaymentStatus and returning its result, with no handling of its own.
 */
package payments2

import app.remote.PaymentsRepository
import electricity2.ElectricityPaymentUrl
import electricity2.PaymentUrlRequest

class PaymentHandlerImpl(
    private val repo: PaymentsRepository
) : GetPaymentUrlUseCase {
    override suspend fun execute(request: PaymentUrlRequest): ElectricityPaymentUrl {
        return repo.getPaymentStatus(request)
    }
}
