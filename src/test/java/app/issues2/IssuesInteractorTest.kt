/*
 * Checks IssuesInteractor.loadIssues against an in-test ReportApi. The API records each getIssues
 * call and answers ids 1 and 2 for active issues and id 3 for archived ones. The test runs
 * loadIssues on the main dispatcher and pumps the Robolectric main looper until the job ends. It
 * then expects one active and one archived request for the same addresses, the two answers joined
 * with archived set on each issue, and the states Loading then Idle.
 */
package app.issues2

import android.app.Application
import api.ReportApi
import app.remote.IssuesRemote
import com.google.gson.Gson
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.ErrorMapper
import model.NetworkChecker
import model.StringResolver
import model.UiState
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Response
import ru.telralor.ed.domain.server_models.request.IssueActionRequest
import ru.telralor.ed.domain.server_models.request.IssueRequest
import ru.telralor.ed.domain.server_models.response.CategoryResponse
import ru.telralor.ed.domain.server_models.response.FormResponse
import ru.telralor.ed.domain.server_models.response.IssuesResponse
import ru.telralor.ed.domain.server_models.response.ObjectsResponse
import ru.telralor.ed.domain.server_models.response.PhoneResponse
import ru.telralor.ed.domain.server_models.response.SubjectsResponse

/** The issue list: active and archived issues of the chosen addresses, in one list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssuesInteractorTest {

    /**
     * Each pair is the userPlaceIds and archived flag of one getIssues call; the assertion
     * compares them as a set, so the order of the calls is not checked.
     */
    private val requests = mutableListOf<Pair<String, Boolean>>()

    /**
     * Parses JSON that holds only ids, e.g. issues("1", "2") reads
     * {"data":{"issueInfoDtos":[{"id":"1"},{"id":"2"}]}}; every other field is left unset.
     */
    private fun issues(vararg ids: String) = Gson().fromJson(
        """{"data":{"issueInfoDtos":[${ids.joinToString(",") { """{"id":"$it"}""" }}]}}""",
        IssuesResponse::class.java
    )

    private val api = object : ReportApi {
        override suspend fun getIssues(
            own: Boolean?, userPlaceIds: String, id: Int?, objectIds: List<Int>?, source: String, archived: Boolean
        ): IssuesResponse {
            requests += userPlaceIds to archived
            return if (archived) issues("3") else issues("1", "2")
        }

        // The other methods throw when called, so the test also fails if loadIssues reaches any
        // endpoint but getIssues.
        override suspend fun getIssueV2(id: String, source: String) = error("not used")
        override suspend fun getDuplicateIssues(subjectId: Int?, userPlaceId: Int?) = error("not used")
        override suspend fun createIssue(request: IssueRequest, images: List<MultipartBody.Part>) = error("not used")
        override suspend fun performIssueAction(action: String, request: IssueActionRequest, images: List<MultipartBody.Part>) =
            error("not used")
        override suspend fun subscribeToIssue(issueId: String, source: String): Response<Unit> = error("not used")
        override suspend fun unsubscribeFromIssue(issueId: String, source: String): Response<Unit> = error("not used")
        override suspend fun getObjects(userPlaceId: Int?): ObjectsResponse = error("not used")
        override suspend fun getCategories(objectId: Int, userPlaceId: Int?): CategoryResponse = error("not used")
        override suspend fun getSubjects(objectId: Int?, categoryId: Int?, userPlaceId: Int?): SubjectsResponse = error("not used")
        override suspend fun getForm(subjectId: Int, userPlaceId: Int?): FormResponse = error("not used")
        override suspend fun checkSendIssue(userPlaceId: Int?): Response<Unit> = error("not used")
        override suspend fun getPhoneOrMessage(userPlaceId: Int?): PhoneResponse = error("not used")
    }

    @Test
    fun loadIssuesJoinsActiveAndArchivedIssuesOfTheAddresses() {
        val context = RuntimeEnvironment.getApplication()
        val interactor = IssuesInteractor(IssuesRemote(api), ErrorMapper(NetworkChecker(context), Gson(), StringResolver(context)))
        var loaded: List<IssuesResponse.Data.IssueInfoDto>? = null
        val states = mutableListOf<UiState>()

        // The interactor hops between Main and IO, so the main looper is run until it is done.
        val job = GlobalScope.launch(Dispatchers.Main) {
            interactor.loadIssues(ouIds = "12,34", onSuccess = { loaded = it }, onStateChanged = { states += it })
        }
        // The loop stops after 10 s instead of hanging; if the job is still running then, the
        // asserts below fail on what was collected so far.
        val deadline = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep lets work on IO post back to the main looper between idles.
            Thread.sleep(10)
        }

        assertEquals(setOf("12,34" to false, "12,34" to true), requests.toSet())
        // The active issues come before the archived one, and archived is set per request, 1 and 2
        // false and 3 true, although the JSON carries no archived field.
        assertEquals(listOf("1" to false, "2" to false, "3" to true), loaded?.map { it.id to it.archived })
        // Exactly Loading then Idle: no second Loading for the second request and no error state.
        assertEquals(listOf(UiState.Loading, UiState.Idle), states)
    }
}
