/*
 * Passes eleven response fields by position into Balance, so their order must match its
 * constructor parameters.
 */
package counter.mapping

import billing.Balance
import ru.telralor.ed.domain.server_models.response.counters.BalanceResponse

fun BalanceResponse.Data.toBalance() = Balance(bookId, numberAccount, dateStartPeriod, dateEndPeriod, datePeriodKs, payLastBill, sumPay, sumReturns, sumCurrent, sumRolls, balance)
