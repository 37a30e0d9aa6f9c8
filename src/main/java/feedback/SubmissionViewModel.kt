/*
 * Holds the state of a feedback form (categories, chosen index, attached files, the user's email)
 * and sends it through the feedback interactor. Construction starts loading the categories and the
 * email. The view then sets the index, edits files and calls submitFeedback, which posts a
 * one-shot Event once a response arrives.
 */
package feedback

import model.BaseProgressViewModel
import model.Event
import model.StringResolver
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.download.appendItems
import app.download.getDeviceInfo
import app.download.getVersionName
import app.download.removeAllOccurrences
import app.file.LocalFile
import app.issues2.FeedbackInteractor
import app.ui.util.createMultipartPart
import app.ui.util.valueAt
import navigation.NavigationAction
import retrofit2.Response as ApiResult
import ru.telralor.ed.R
import ru.telralor.ed.domain.server_models.request.SubmissionRequestEd
import ru.telralor.ed.domain.server_models.response.SubmissionCategoryResponse
import userinfo.GetUserInfoUseCase

internal class SubmissionViewModel(
	private val context: Context,
    private val feedbackInteractor: FeedbackInteractor,
    resourceManager: StringResolver,
    private val getUserInfo: GetUserInfoUseCase
) : BaseProgressViewModel() {

    /**
     * handleCategory inserts this entry at index 0, so choosing the first item sends category id
     * -1.
     */
    private val defaultCategory = SubmissionCategoryResponse.Data(
        -1,
        resourceManager.getString(R.string.choose_category_spinner),
        null
    )

    val categories = MutableLiveData<MutableList<SubmissionCategoryResponse.Data>>()

    val categoryIndex = MutableLiveData<Int>()

    val attachedFiles = MutableLiveData<List<LocalFile>>()

    val submissionResult = MutableLiveData<Event<Unit>>()

    val userEmail = MutableLiveData<String>()

    init {
        loadCategories()
        loadUserEmail()
    }

    fun resetState() = navigate(NavigationAction.ClearStateAction)

    fun setCategoryIndex(index: Int) = categoryIndex.postValue(index)

    fun submitFeedback(email: String, subject: String, message: String) {
        val catId = categories.valueAt(categoryIndex)?.id
        val props = SubmissionRequestEd(
            catId,
            getDeviceInfo(),
            getVersionName(),
            subject,
            message,
            email
        )
        // Files become multipart parts only when submitting. Each is sent under the field name
        // "files" and reports upload progress through progressCallback.
        val files = attachedFiles.value?.map { it.createMultipartPart(context, "files", progressCallback) }.orEmpty()
        launchMain {
            feedbackInteractor.sendSubmissionEd(
                props,
                files,
                ::handleSubmissionResponse,
                ::handleState
            )
        }
    }

    private fun loadCategories() {
        launchMain { feedbackInteractor.loadSubmissionCategories(::handleCategory, ::handleState) }
    }

    private fun loadUserEmail() {
        launchRequest(showLoading = false) {
            val userInfo = getUserInfo.invoke(true)
            // A missing user or mail posts an empty string rather than null.
            userEmail.postValue(userInfo.user?.mail ?: "")
        }
    }

    private fun handleCategory(categories: SubmissionCategoryResponse) {
        // If the response has no data, cats stays null and null is posted, with no placeholder
        // added.
        val cats = categories.data?.toMutableList()
        cats?.add(0, defaultCategory)
        this.categories.postValue(cats)
    }

    /**
     * The result is not inspected: any response passed here posts one Event.
     */
    private fun handleSubmissionResponse(result: ApiResult<Unit>) =
        submissionResult.postValue(Event(Unit))

    /**
     * The extension helpers update attachedFiles in place. removeFile drops every occurrence of an
     * equal file.
     */
    fun addFiles(newFiles: List<LocalFile>) = attachedFiles.appendItems(newFiles)

    fun removeFile(file: LocalFile) = attachedFiles.removeAllOccurrences(file)
}
