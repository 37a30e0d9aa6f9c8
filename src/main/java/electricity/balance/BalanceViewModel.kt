/*
 * Keeps the balance for one address in LiveData. At construction it either publishes the given
 * starting balance right away or fetches one through GetBalanceUseCase. loadBalance can be called
 * again at any time to refetch.
 */
package electricity.balance

import address.Address
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import billing.Balance
import model.BaseViewModel
import app.indications.GetBalanceUseCase

class BalanceViewModel(
    private val getBalance: GetBalanceUseCase,
    private val initBalance: Balance?,
    private val address: Address
) : BaseViewModel() {

    private val mutableBalance = MutableLiveData<Balance>()
    private val balanceLiveData: LiveData<Balance> = mutableBalance

    init {
        if (initBalance == null) {
            loadBalance()  // если баланс не передан — грузим
        } else {
            mutableBalance.value = initBalance  // если передан — сразу показываем
        }
    }

    fun getBalanceData(): LiveData<Balance> = balanceLiveData

    fun loadBalance() {
        launchWithLoading {
            val result = getBalance.execute(address)
            // A null result posts nothing, so the balance already shown stays in place.
            if (result != null) {
                mutableBalance.postValue(result)
            }
        }
    }
}
