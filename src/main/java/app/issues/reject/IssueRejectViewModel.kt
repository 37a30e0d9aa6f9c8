/*
 * Backs a screen that rejects an issue with a comment and optional photos. The item list starts
 * with an add-photo placeholder, and addPhotos and removePhoto rebuild it from the LocalFile
 * entries it already holds. rejectIssue sends every LocalFile in the list as a multipart "images"
 * part, along with the issue's id, source and comment. Upload progress flows into uiState through
 * uiStateObserver. Success raises closeEvent and failure raises errorEvent.
 */
package app.issues.reject

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import model.Event
import model.ItemIdentity
import model.UiState
import app.download.createList
import app.file.LocalFile
import app.file.UploadingProgress
import issue.detail.IssueDetailViewModel.IssueItem
import app.issues2.IssuesInteractor
import app.issues2.ProfileInteractor
import app.issues3.IssuesFragment
import navigation.NavigationAction
import app.photos.delegates.AddPhotoItem
import app.profile.ProfileViewModel
import app.ui.util.createMultipartPart
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.environment.enums.IssueAction

class IssueRejectViewModel(
    private val issueItem: IssueItem,
    private val issuesInteractor: IssuesInteractor,
    profileInteractor: ProfileInteractor,
    private val context: Context,
) : ProfileViewModel(profileInteractor) {

    private val mutableItems: MutableLiveData<List<ItemIdentity>> =
        MutableLiveData(listOf(AddPhotoItem()))
    val items: LiveData<List<ItemIdentity>> = mutableItems

    private val mutableUiState: MutableLiveData<UploadingProgress> =
        MutableLiveData()
    val uiState: LiveData<UploadingProgress> = mutableUiState
    /**
     * Uses postValue, which LiveData allows from any thread, because this callback is handed to
     * createMultipartPart for progress reports.
     */
    private val uiStateObserver: (UploadingProgress) -> Unit = {
        mutableUiState.postValue(it)
    }

    val closeEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val errorEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    private fun publishRejectSuccess(response: IssuesResponse) {
        // The response is ignored, and setting value directly requires the main thread.
        closeEvent.value = Event(Unit)
    }

    fun addPhotos(newPhotos: List<LocalFile>) {
        // The safe cast drops the placeholder, so it is re-added below only when needed; a null
        // list gives an empty one.
        val oldPhotos = items.value?.map { it as? LocalFile }?.filterNotNull().orEmpty()
        mutableItems.setValue(
            createList<ItemIdentity> {
                // the add button stays only while fewer than five photos are attached
                if (oldPhotos.size + newPhotos.size < 5) {
                    // For example, 3 existing photos plus 2 new ones make 5, which is not below 5,
                    // so the add button is left out.
                    add(PLACEHOLDER_ITEM)
                }
                addAll(oldPhotos)
                addAll(newPhotos)
            }
        )
    }

    fun removePhoto(photo: LocalFile) {
        val oldPhotos = items.value?.map { it as? LocalFile }?.filterNotNull().orEmpty()
        mutableItems.setValue(
            createList<ItemIdentity> {
                // The placeholder is restored here without checking the photo count.
                add(PLACEHOLDER_ITEM)
                addAll(
                    createList<LocalFile> {
                        oldPhotos.forEach {
                            // Matching is by itemId, so every entry sharing the removed photo's
                            // itemId is dropped.
                            if (it.itemId != photo.itemId) {
                                add(it)
                            }
                        }
                    }
                )
            }
        )
    }

    fun rejectIssue(comment: String) {
        launchMain {
            issuesInteractor.performIssueAction(
                issueAction = IssueAction.REJECT.name,
                request = IssueActionRequest.create(
                    issueItem.issueInfo?.id,
                    issueItem.issueInfo?.source,
                    comment
                ),
                onSuccess = {
                    mutableUiState.postValue(UploadingProgress.empty())
                    publishRejectSuccess(it)
                },
                onFailure = {
                    if (it is UiState.Error) {
                        // Progress is reset only for UiState.Error, while postState and errorEvent
                        // run on every failure.
                        mutableUiState.postValue(UploadingProgress.empty())
                    }
                    postState(it)
                    errorEvent.value = Event(Unit)
                },
                photos = items.value?.map { it as? LocalFile }?.filterNotNull()?.map {
                    // Each photo becomes one part named "images"; if the list is null, photos is
                    // null.
                    it.createMultipartPart(context, "images", uiStateObserver)
                }
            )
        }
    }

    fun reloadIssue() {
        navigate(NavigationAction.NavigateAction(IssuesFragment(), true))
    }

    companion object {
        /**
         * One shared instance is reused across rebuilt lists and exposed through
         * getPlaceholderItem.
         */
        private val PLACEHOLDER_ITEM = AddPhotoItem()

        fun getPlaceholderItem(): AddPhotoItem = PLACEHOLDER_ITEM
    }
}
