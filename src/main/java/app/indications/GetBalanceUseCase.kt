package app.indications

import address.Address
import app.remote.IndicationRepository
import billing.Balance

/** The electricity account balance of an address; null when the server has none. */
class GetBalanceUseCase(private val indicationsService: IndicationRepository) {

    suspend fun execute(address: Address): Balance? = indicationsService.loadSummary(address)

    suspend operator fun invoke(address: Address): Balance? = execute(address)
}
