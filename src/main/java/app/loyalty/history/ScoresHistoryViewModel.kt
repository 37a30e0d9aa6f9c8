/*
 * Keeps the fetched score history in LiveData. load and refresh both run the same fetch on the
 * main coroutine scope and overwrite the value, including with null.
 */
package app.loyalty.history

import androidx.lifecycle.MutableLiveData
import model.BaseViewModel
import app.scores.ScoresActionHistory
import fetch.ItemListFetcher

internal class ScoresHistoryViewModel(
    private val getScoresHistory: ItemListFetcher
) : BaseViewModel() {

    private val _scores = MutableLiveData<List<ScoresActionHistory>?>()
    val scores = _scores

    private suspend fun loadScoresSuspend() {
        _scores.value = getScoresHistory.fetchItems()
    }

    fun refresh() {
        launchMain { loadScoresSuspend() }
    }

    fun load() {
        launchMain {
            loadScoresSuspend()
        }
    }
}
