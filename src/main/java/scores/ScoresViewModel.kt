/*
 * Exposes scores to observers through three LiveData streams. The three fetchers' results reach
 * state only as one Data value. refreshScores and refreshBanners run the same full fetch and
 * differ only in which LiveData, sections or banners, they hand to launchWithLoading.
 */
package scores

import model.BaseViewModel
import model.Event
import model.UiState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.scores.AllScores
import app.scores.BannerSection
import app.scores.EdScores
import fetch.DetailFetcher
import fetch.ItemFetcher
import fetch.SummaryFetcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ScoresViewModel(
    private val getAllScores: ItemFetcher,
    private val getBanners: SummaryFetcher,
    private val getEdScores: DetailFetcher,
) : BaseViewModel() {
    private val mutableState = MutableLiveData<Data>()
    val state = mutableState as LiveData<Data>

    private val mutableSections = MutableLiveData<Event<UiState>>()
    val sections = mutableSections as LiveData<Event<UiState>>

    private val mutableBanners = MutableLiveData<Event<UiState>>()
    val banners = mutableBanners as LiveData<Event<UiState>>

    // Loads all three parts concurrently and publishes them together.
    private suspend fun fetchScores() {
        // coroutineScope returns only after all three async children finish; if any fetch throws,
        // the others are cancelled and nothing is posted.
        coroutineScope {
            val allScores = async { getAllScores.fetchItem() }
            val edScores = async { getEdScores.fetchDetail() }
            val bannerSection = async { getBanners.fetchSummary() }
            // postValue may be called from a background thread, and each await suspends until its
            // fetch completes.
            mutableState.postValue(Data(
                allScores.await(),
                edScores.await(),
                bannerSection.await()
            ))
        }
    }

    fun refreshScores() {
        launchWithLoading(liveData = mutableSections) { fetchScores() }
    }

    fun refreshBanners() {
        launchWithLoading(liveData = mutableBanners) { fetchScores() }
    }

    /**
     * A Data value exists only when all three fetches have succeeded.
     */
    data class Data(val allScores: AllScores, val edScores: EdScores, val bannerSection: BannerSection)
}
