/*
 * Turns the current form state into an IssueRequest and submits it through IssuesInteractor,
 * uploading local photos as multipart parts. submitIssue runs inside launchWithProgress, maps
 * shown non-photo fields to name/value pairs, collects local image files from shown photo fields,
 * and passes success and state callbacks to createIssue. On success, analytics events fire and
 * sendEvents posts a new Event for observers. reload navigates to IssuesFragment.
 */
package app.issue.form

import android.content.Context
import androidx.lifecycle.MutableLiveData
import model.Analytics2
import model.AnalyticsTracker
import model.BaseProgressViewModel
import model.Event
import app.issues2.IssuesInteractor
import app.issues3.IssuesFragment
import app.ui.util.createMultipartPart
import app.ui.util.DateTimeUtils.dtfOnlyDate
import app.ui.util.DateTimeUtils.dtfOnlyDateFirstYear
import app.ui.util.DateTimeUtils.reformatDate
import app.file.LocalFile
import com.google.gson.JsonArray
import navigation.NavigationAction
import ru.telralor.ed.domain.server_models.request.IssueRequest
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.environment.enums.FieldType

@Suppress("TooManyFunctions")
class IssueViewModel(
    fieldsAndOptions: FieldsAndOptions,
    private val issuesInteractor: IssuesInteractor,
    private val appContext: Context
) : BaseProgressViewModel() {

    /**
     * Never reassigned here, so each submission reads the form objects passed to the constructor.
     */
    private var options: FieldsAndOptions = fieldsAndOptions

    val fieldsLiveData = MutableLiveData(fieldsAndOptions)
    private val sendEventLiveData = MutableLiveData<Event<Unit>>()

    val sendEvents: MutableLiveData<Event<Unit>>
        get() = sendEventLiveData

    /**
     * The response is not used; both trackers get the same event name before the UI event is
     * posted.
     */
    private fun sendAlertEvent(result: IssuesResponse) {
        Analytics2.trackEvent("request_send")
        AnalyticsTracker.trackAdjustEvent("request_send")
        sendEventLiveData.value = Event(Unit)
    }

    fun submitIssue(){
        launchWithProgress {
            val newIssueDto = options.newIssueDto
            val userPlaceId = newIssueDto?.userPlace?.id
            val subjectId = newIssueDto?.subject?.id

            val fields = options.fields

            // Photo fields are left out here because their files travel as parts; PHONE prefixes
            // "+7", so "9001234567" becomes "+79001234567", and DATE converts from the dtfOnlyDate
            // pattern to dtfOnlyDateFirstYear.
            val fieldsMap = fields?.filter { it.shouldShown }?.filter { it.fieldType != FieldType.PHOTO }?.map {
                val fieldValue: Any? = when (it.fieldType) {
                    FieldType.PHONE -> {
                        "+7" + it.valueString
                    }
                    FieldType.DATE -> {
                        val isoDate = reformatDate(
                            it.valueString,
                            dtfOnlyDate,
                            dtfOnlyDateFirstYear
                        )
                        isoDate
                    }
                    FieldType.MULTI_OPTION -> {
                        val jsonArray = JsonArray()
                        it.getSelectedValues().forEach {
                            jsonArray.add(it)
                        }
                        jsonArray
                    }
                    else -> {
                        it.valueString
                    }
                }
                // If two shown fields share a name, toMap keeps the later one.
                it.name to fieldValue
            }?.toMap()

            // Only LocalFile images are uploaded; a null images list adds nothing.
            val filesToUpload = fields?.filter { it.shouldShown }?.filter { it.fieldType == FieldType.PHOTO }?.flatMap{
               it.valueObject.images?.filterIsInstance<LocalFile>() ?: emptyList()
            }

            val parts = filesToUpload?.map {
                it.createMultipartPart(appContext, "images", progressCallback)
            }

            // Built from the same list as parts, so names and parts keep the same order.
            val fileNames = filesToUpload?.map { it.fullName }

            // With null fields, fieldsMap, parts and fileNames are all null.
            val issueRequest = IssueRequest.create(userPlaceId, fileNames, subjectId, fieldsMap)

            issuesInteractor.createIssue(
                issueRequest,
                parts,
                { sendAlertEvent(it) },
                { handleState(it) }
            )
        }
    }

    fun reload(){
        navigate(NavigationAction.NavigateAction(IssuesFragment(), true))
    }
}
