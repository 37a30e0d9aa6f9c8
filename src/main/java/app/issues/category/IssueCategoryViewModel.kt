/*
 * Loads categories once, when created, through the interactor for the two bounds it was given. The
 * raw list sits in categoriesSource, and categories maps it through a case-insensitive substring
 * filter on searchQuery. isSearchActive is only stored here for the fragment's toolbar.
 */
package app.issues.category

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.ui.util.refreshValue
import app.issues2.IssuesInteractor
import model.BaseViewModel
import ru.telralor.ed.domain.server_models.response.CategoryResponse

class IssueCategoryViewModel(
    private val minCategory: Int,
    private val maxCategory: Int,
    private val issuesInteractor: IssuesInteractor
) : BaseViewModel() {

    private val categoriesSource = MutableLiveData<List<CategoryResponse.Data>?>()
    /**
     * The filter reads searchQuery at emit time, so a new query needs a fresh emission of the
     * source.
     */
    private val categories = categoriesSource.map { filterCategories(it) }

    var searchQuery = ""
        private set
    var isSearchActive = false

    init {
        loadCategories()
    }

    @SuppressLint("DefaultLocale")
    private fun filterCategories(categories: List<CategoryResponse.Data>?): List<CategoryResponse.Data> {
        // A null source becomes an empty list, so observers never receive null.
        val list = categories?.toList() ?: emptyList()
        return mutableListOf<CategoryResponse.Data>().apply {
            for (i in list) {
                // A null name counts as empty and matches only an empty query, while an empty
                // query matches every item; "ab" matches "Cable", since both sides are lowercased.
                val name = i.name ?: ""
                if (name.toLowerCase().contains(searchQuery.toLowerCase())) {
                    add(i)
                }
            }
        }
    }

    private fun loadCategories() {
        launchMain {
            issuesInteractor.loadCategories(minCategory, maxCategory, ::handleCategory, ::handleState)
        }
    }

    private fun handleCategory(response: CategoryResponse) {
        // postValue lets the callback run on any thread; null entries are dropped.
        categoriesSource.postValue(response.data?.filterNotNull())
    }

    fun getCategories(): LiveData<List<CategoryResponse.Data>> = categories

    fun updateQuery(text: String) {
        searchQuery = text
        // searchQuery is set first because the filter reads it when the source next emits.
        categoriesSource.refreshValue()
    }


}
