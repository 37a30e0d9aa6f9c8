/*
 * Creates a payment for an address by delegating to PaymentsRepository.createPayment; a null
 * result passes straight back to the caller.
 */
package payments2

import address.Address
import app.remote.PaymentsRepository
import electricity2.ElectricityCharge

class PaymentUseCase(
    private val paymentsRepository: PaymentsRepository
) {
    suspend fun execute(address: Address): ElectricityCharge? {
        return paymentsRepository.createPayment(address)
    }
}
