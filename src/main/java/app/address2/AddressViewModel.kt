/*
 * Loads a news item with the matching address from the current profile and posts the pair once on
 * creation. The profile request runs concurrently while the news item is resolved, then addresses
 * are matched by unom.
 */
package app.address2

import androidx.lifecycle.MutableLiveData
import app.issues2.ProfileInteractor
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import model.BaseViewModel
import news.model.NewsItem2
import app.bookmarks.BookmarkRepository
import ru.telralor.ed.domain.server_models.response.common.AddressResponse

class AddressViewModel(
    private var address: NewsItem2?,
    private val addressId: String?,
    private val profileInteractor: ProfileInteractor,
    private val singleNewsUseCase: BookmarkRepository
) : BaseViewModel() {

    val addressLiveData = MutableLiveData<Pair<NewsItem2, AddressResponse?>>()

    init {
        launchWithLoading {
            coroutineScope {
                val addressDef = async {
                 profileInteractor.getCurrentProfile()
                }

                // A passed-in item wins; the id is used only when it is null, and a null id or
                // null lookup result throws.
                val news = address ?: singleNewsUseCase.getSingleNews(addressId!!)!!

                // Profile address whose unom matches the news address
                val addressFromProfile = addressDef.await()?.addresses
                    ?.find { news.address?.toIntOrNull() == it.unom }

                addressLiveData.postValue(news to addressFromProfile)
            }
        }
    }

}
