/*
 * Loads the objects for a user place through the interactor inside the base class's main launcher
 * and exposes them as LiveData. The response goes to handleObjects, and state updates go to the
 * inherited handleState callback.
 */
package newissue.ui

import androidx.lifecycle.MutableLiveData
import app.issues2.IssuesInteractor
import model.BaseViewModel
import ru.telralor.ed.domain.server_models.response.ObjectsResponse

class IssuesViewModel(
        private val issuesInteractor: IssuesInteractor
) : BaseViewModel() {

    private val objectsLiveData = MutableLiveData<List<ObjectsResponse.Data>>()
    val objects: MutableLiveData<List<ObjectsResponse.Data>> get() = objectsLiveData

    fun loadObjects(userPlaceId: Int?) {
        launchMain {
            issuesInteractor.loadObjects(userPlaceId, ::handleObjects, ::handleState)
        }
    }

    private fun handleObjects(response: ObjectsResponse) {
        // A null data list is published as an empty list, so this path never posts null.
        objectsLiveData.value = response.data.orEmpty()
    }
}
