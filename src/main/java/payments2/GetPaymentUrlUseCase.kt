package payments2

import electricity2.ElectricityPaymentUrl
import electricity2.PaymentUrlRequest

/** The bank page that pays the given electricity charge. */
interface GetPaymentUrlUseCase {
    suspend fun execute(request: PaymentUrlRequest): ElectricityPaymentUrl
}
